/*
 * Runs the plugin: onEnable saves the default config, connects through MysqlManager and disables
 * the plugin if the connection check fails, and onDisable closes the connection. onCommand handles
 * four commands. Any player may file a report, which is stamped with the block position, the world
 * name and the time. The check, status and go commands require a player sender with the
 * worldreport.op permission; they list or show reports, change a report's status, or teleport the
 * sender to a report's stored position, all through the shared mysql field.
 */
package main;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldReport extends JavaPlugin implements Listener {
/**
 * Created together with the plugin object, but it holds no connection until onEnable calls
 * setupDB.
 */
public MysqlManager mysql=new MysqlManager(this);
	
	//main open
	public void onEnable(){
        saveDefaultConfig();
		getServer().getPluginManager().registerEvents(this, this);
		

        // Setup errors are only printed here; the following checkDB call decides whether the
        // plugin stays enabled.
        try{mysql.setupDB();}catch(Exception e){  e.printStackTrace();}
        if(!mysql.checkDB()) Bukkit.getServer().getPluginManager().disablePlugin(this);
		getLogger().info("WorldReport version "+getDescription().getVersion()+" enabled.");
	}
	//main close
	public void onDisable(){
		try{mysql.closeDB();} 
		catch (Exception e) { 
			getLogger().log(Level.WARNING, "Could not close database connection.");
		}
		getLogger().info("WorldReport version "+getDescription().getVersion()+" disabled.");
	}
	
	/**
	 * Joins the words with glue between them and none at the end, e.g. ["lag","at","spawn"] with "
	 * " gives "lag at spawn"; an empty array gives "".
	 */
	public static String pegar(String[] array, String glue){
        String glued = "";
        
        for (int i =0; i < array.length; i++){
                glued += array[i];
                if (i != (array.length - 1)){
                glued += glue;
                }
        }
        
        return glued;
}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("report")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED+"You dont have permissions or you are Console.");
			}else if (args.length == 0) {
				sender.sendMessage(ChatColor.RED+"Please, write the report.");
			}else{
				Player player = (Player)sender;
				// Using the block's location makes the coordinates whole numbers held as doubles,
				// so the stored string looks like "12.0,64.0,-3.0,world".
				Location location = player.getLocation().getBlock().getLocation();
				double locX = location.getX();
				double locY = location.getY();
				double locZ = location.getZ();
				String world = player.getWorld().getName();
				Calendar calendar = Calendar.getInstance();
				// The timestamp has day, month, hour and minute but no year.
				SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm");
				String posicion = locX+","+locY+","+locZ+","+world;
				String reporte = pegar(args," ");
				String usuario = player.getName();
				String hora = format.format(calendar.getTime());
				try {
					mysql.setReport(usuario,reporte,hora,posicion);
					sender.sendMessage(ChatColor.DARK_AQUA+"Your report has been succesfully sended.");
				} catch (Exception e) {
					getLogger().log(Level.WARNING, "Could not upload the report to the database.");
					e.printStackTrace();
				}
				// This loop runs after the try/catch, so staff are notified even when the insert
				// has failed.
				for (Player jugador : this.getServer().getOnlinePlayers()) {
					if (jugador.hasPermission("worldreport.op")) {
						jugador.sendMessage(ChatColor.GOLD+"A new report has been sent.");
					}
				}
			}	
			
		 return true;}else if (cmd.getName().equalsIgnoreCase("check")) {
			if(sender instanceof Player && sender.hasPermission("worldreport.op")) {
				if(args.length == 0){
					try {
						List<Report> salida = mysql.getReports();
						if(salida.isEmpty()){
							sender.sendMessage(ChatColor.GREEN+"There are no unresolved reports.");
						}else{
							for(Report r :salida){
								sender.sendMessage(r.toString());
							}
						}
					} catch (Exception e) {
						getLogger().log(Level.WARNING, "Could not get the reports from the database.");
						e.printStackTrace();
					}
				}else if(args.length == 1){
					try{
						// A non-numeric argument throws here and is caught below, where it is
						// reported as a database failure.
						int ID = Integer.parseInt(args[0]);
						Report salida = mysql.getReport(ID);
						if(salida==null){
							sender.sendMessage("That report doesn't exist.");
						}else{
							sender.sendMessage(salida.toString());
						}
					}catch(Exception e){
						getLogger().log(Level.WARNING, "Could not get the report from the database.");
						sender.sendMessage(ChatColor.RED+"Could not get the report from the database.");
					}
				}else{
					sender.sendMessage(ChatColor.RED+"Error while executing the command, check the syntaxis.");
				}
			}else{sender.sendMessage(ChatColor.RED+"You dont have permissions or you are Console.");}
			
		 return true;}else if (cmd.getName().equalsIgnoreCase("status")){
		if(sender instanceof Player && sender.hasPermission("worldreport.op")) {
			// Exactly two arguments are required: the report ID and the new status word.
			if(args.length != 2){
				sender.sendMessage(ChatColor.RED+"Error while executing the command, check the syntaxis.");
			}else{
				try{
					int ID = Integer.parseInt(args[0]);
					// The inner try separates database errors from a non-numeric ID, which the
					// outer catch answers separately.
					try{
						String salida = mysql.updateStatus(ID,args[1]);
						sender.sendMessage(salida);
					}catch(Exception e){
						sender.sendMessage(ChatColor.RED+"Could not update the Status.");
						getLogger().log(Level.WARNING, "Could not update the Status.");
						e.printStackTrace();
					}
				}catch(NumberFormatException e){
					sender.sendMessage("That value is not an ID number.");
				}
			}
		}else{sender.sendMessage(ChatColor.RED+"You dont have permissions or you are Console.");}
		return true;
		}else if (cmd.getName().equalsIgnoreCase("go")){
		if(sender instanceof Player && sender.hasPermission("worldreport.op")) {
			if(args.length != 1){
				sender.sendMessage(ChatColor.RED+"Introduce the report ID.");
			}else{
				try{
					int ID = Integer.parseInt(args[0]);
					String location = mysql.getLocation(ID);
					// Reverses the "x,y,z,world" format built by the report command; parts 0 to 2
					// are coordinates and part 3 is the world name.
					String[] parts = location.split(",");
					double xCoord = Double.parseDouble(parts[0]);
					double yCoord = Double.parseDouble(parts[1]);
					double zCoord = Double.parseDouble(parts[2]);
					World world = getServer().getWorld(parts[3]);
					Location loc = new Location(world, xCoord, yCoord, zCoord);
					((Player) sender).teleport(loc);
					// The confirmation is sent only if the player's location after teleporting
					// equals loc; any failure in lookup, parsing or teleporting falls to the
					// single catch below.
					if(((Player) sender).getLocation().equals(loc)){sender.sendMessage(ChatColor.YELLOW+"You have been teleport to the "+ChatColor.GOLD+args[0]+ChatColor.YELLOW+"\u00ba report location.");}
				}catch(Exception e){
					sender.sendMessage(ChatColor.RED+"An error has ocurred, check the parameters or if that report exists.");
				}
			}
		}else{sender.sendMessage(ChatColor.RED+"You dont have permissions or you are Console.");}
		return true;
		}
		// Returning false for any other command name makes Bukkit show that command's usage
		// message.
		return false; 
	}
	
}
