/*
 * Stores player reports in a MySQL table named reports and serves them to the command handler.
 * setupDB must run first: it reads the connection settings from the plugin config, opens the
 * connection held in db and creates the table. Each query method then borrows that connection,
 * creates its own statement and closes it on the normal path before returning. A report's Location
 * column holds a string "x,y,z,world" written by setReport; getReports and getReport keep only the
 * world part, while getLocation returns the whole string for teleporting.
 */
package main;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mysql.MySQL;

import org.bukkit.ChatColor;

public class MysqlManager {
	
	/**
	 * Plugin whose config supplies the connection settings; it is also handed to the MySQL
	 * wrapper.
	 */
	private final WorldReport main;

	
	/**
	 * Null until setupDB assigns it, so every other method depends on setupDB having run.
	 */
	private MySQL db;
	
	public MysqlManager(WorldReport plugin){
		main = plugin;
	}
	
	/*
	 * Check the connection to the database.
	 */
	
	public boolean checkDB() {
		// Returns true unless checkConnection throws an SQLException, whose stack trace is printed
		// before returning false.
		try {
			db.checkConnection();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * Open the database connection and create the tables.
	 */
	
	public void setupDB() throws Exception{
		// All five settings are read as strings from the config keys hostname, port, database,
		// username and password.
		db = new MySQL(main,
				main.getConfig().getString("hostname"),
				main.getConfig().getString("port"),
				main.getConfig().getString("database"),
				main.getConfig().getString("username"),
				main.getConfig().getString("password"));
		db.openConnection();
		createTables();
	}
	
	/*
	 * Create the tables.
	 */
	
	public void createTables() throws Exception{
		// IF NOT EXISTS makes repeat calls harmless, which lets updateStatus call this again after
		// dropping the table; ID is filled by AUTO_INCREMENT.
		Statement statement = db.getConnection().createStatement();
		
		/*	
		 * Reports table
		 */
		statement.executeUpdate("CREATE TABLE IF NOT EXISTS `reports` (`ID` INTEGER(5) NOT NULL PRIMARY KEY AUTO_INCREMENT, "
				+ "`Name` varchar(50), `Report` varchar(50), `Location` varchar(50), "
				+ "`Date` varchar(50),`Status` varchar(50))");
		
		statement.close();
	}
	
	/*
	 * Close the database connection.
	 */
	
	public void closeDB() throws SQLException{
		db.closeConnection();
	}
	

	public List<Report> getReports() throws Exception {
		int rowcount=0;
		List<Report> lista = new ArrayList<Report>();
		Statement statement = db.getConnection().createStatement();
		ResultSet rs = statement.executeQuery("SELECT * FROM `reports`;");
		// The row count is the row number of the last row; on an empty table last() returns false,
		// rowcount stays 0 and the loop below never runs.
		if(rs.last()){
		  rowcount = rs.getRow();
		}
		rs.first();
		for(int i=0;i<rowcount;i++){
			int ID = rs.getInt("ID");
			String username = rs.getString("Name");
			String[] parts = rs.getString("Location").split(",");
			// Index 3 is the world name, e.g. "12.0,64.0,-3.0,world" gives "world", so the Report
			// carries no coordinates.
			String location = parts[3]; 
			String date = rs.getString("Date");
			String report = rs.getString("Report");
			String status = rs.getString("Status");
			Report reporte = new Report(ID,report,username,date,location,status);
			lista.add(reporte);
			// Advances after each row is read; the loop is bounded by rowcount rather than by the
			// return value of next().
			rs.next();
		}
		statement.close();
		return lista;
	}


	public  Report getReport(int ID) throws Exception {
		Statement statement = db.getConnection().createStatement();
		ResultSet rs = statement.executeQuery("SELECT * FROM `reports` WHERE `ID`='"+ID+"';");
		// ID is the primary key, so at most one row matches; no row gives null, which the check
		// command reports as a missing report.
		if(rs.next()){
			String username = rs.getString("Name");
			String[] parts = rs.getString("Location").split(",");
			String location = parts[3]; 
			String report = rs.getString("Report");
			String date = rs.getString("Date");
			String status = rs.getString("Status");
			Report reporte = new Report(ID,report,username,date,location,status);
			statement.close();
			return reporte;
		}else{
			statement.close();
			return null;
		}
	
	}


	public String updateStatus(int ID, String status) throws Exception {
		Statement statement = db.getConnection().createStatement();
		// The comparison ignores case, so "Resolved" also deletes the row instead of storing it as
		// a status.
		if(status.equalsIgnoreCase("resolved")){
			statement.executeUpdate("DELETE FROM `reports` WHERE `ID`='"+ID+"';");
			// Only zero versus nonzero matters here; a zero result means the table is now empty.
			int row = getNumberReports();
			if(row!=0){
				String salida = ChatColor.GOLD+"The report has been sucessfully deleted due to resolved status.";
				statement.close();
				return salida;
			}else{
				// Dropping and recreating the empty table makes the auto-increment counter start
				// again, so the next report gets ID 1.
				statement.executeUpdate("DROP TABLE `reports`;");
				createTables();
				String salida = ChatColor.GOLD+"The last resport has been deleted, rowcount of reports set to 0 now.";
				statement.close();
				return salida;
			}
		}else{
			// Any other word is stored verbatim, e.g. "/status 3 checking" sets report 3's Status
			// to "checking"; an ID with no row changes nothing but still returns the success
			// message.
			PreparedStatement update = db.getConnection().prepareStatement("UPDATE `reports` SET `Status`=? WHERE `ID`=?;");
			update.setString(1, status);
			update.setInt(2, ID);
			update.executeUpdate();
			update.close();
			statement.close();
			String salida = ChatColor.GOLD+"The report has been sucessfully set to "+status+" status.";
			return salida;
		}
		
	}


	public int getNumberReports() throws Exception {
		Statement statement = db.getConnection().createStatement();
		ResultSet rs = statement.executeQuery("SELECT * FROM `reports`;");
		// getRow on the first row gives 1 when the table has any rows and 0 when it has none, so
		// this returns 1 or 0 rather than a full count.
		rs.first();
		int row = rs.getRow();
		statement.close();
		return row;
		
	}


	public void setReport(String usuario, String reporte, String hora,
			String posicion) throws Exception {
		// The ID is left to AUTO_INCREMENT, and every new report starts with the status
		// "Unchecked".
		PreparedStatement statement = db.getConnection().prepareStatement("INSERT INTO `reports` (`Name`,`Report`,`Location`,`Date`,`Status`)" +
				" VALUES (?,?,?,?,?);");
		statement.setString(1, usuario);
		statement.setString(2, reporte);
		// posicion goes to Location and hora to Date, so the argument order differs from the
		// column order.
		statement.setString(3, posicion);
		statement.setString(4, hora);
		statement.setString(5, "Unchecked");
		statement.executeUpdate();
		statement.close();
	}


	public String getLocation(int ID) throws Exception {
		Statement statement = db.getConnection().createStatement();
		try{
			ResultSet rs = statement.executeQuery("SELECT * FROM `reports` WHERE `ID`='"+ID+"';");
			// Returns the raw "x,y,z,world" string. With no matching row the read throws instead of
			// returning null, and the statement is still closed.
			rs.first();
			return rs.getString("Location");
		}finally{
			statement.close();
		}
	}



}
