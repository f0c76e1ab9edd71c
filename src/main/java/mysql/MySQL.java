package mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.plugin.Plugin;

/**
 * One JDBC connection to a MySQL-compatible database, through MySQL Connector/J.
 */
public class MySQL {

	private final String url;
	private final String username;
	private final String password;
	private Connection connection;

	public MySQL(Plugin plugin, String hostname, String port, String database, String username, String password){
		// scrollTolerantForwardOnly lets MysqlManager call last() and first() on createStatement()'s
		// results.
		this.url = "jdbc:mysql://"+hostname+":"+port+"/"+database+"?scrollTolerantForwardOnly=true";
		this.username = username;
		this.password = password;
	}

	public void openConnection() throws SQLException{
		connection = DriverManager.getConnection(url, username, password);
	}

	/*
	 * Throws when there is no open, valid connection.
	 */

	public void checkConnection() throws SQLException{
		if(connection == null || !connection.isValid(5)){
			throw new SQLException("No open connection to "+url);
		}
	}

	public Connection getConnection(){
		return connection;
	}

	public void closeConnection() throws SQLException{
		connection.close();
	}
}
