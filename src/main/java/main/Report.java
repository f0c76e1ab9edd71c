/*
 * Holds one report row as built by MysqlManager and formats it as a coloured chat line. Its
 * location field holds only the world name when it comes from MysqlManager's queries.
 */
package main;

import org.bukkit.ChatColor;

public class Report {
	
	private int ID;
	private String report;
	private String username;
	private String date;
	private String location;
	private String status;
	/**
	 * Colours used only by toString; they are instance fields, so each Report holds its own
	 * references.
	 */
	ChatColor gray = ChatColor.GRAY;
	ChatColor yellow = ChatColor.YELLOW;
	ChatColor aqua = ChatColor.DARK_AQUA;
	ChatColor gold = ChatColor.GOLD;
	ChatColor red = ChatColor.RED;
	
	/**
	 * The argument order (ID, report, username, date, location, status) differs from the table's
	 * column order, so callers must match it exactly.
	 */
	public Report(int ID,String report,String username,String date,String location,String status){
		this.ID=ID;
		this.report=report;
		this.username=username;
		this.date=date;
		this.location=location;
		this.status=status;
	}
	
	public String toString(){
		// A row renders as "[7] Unchecked - Steve | world 05/03 14:20 | lag at spawn", with grey
		// separators between the coloured fields.
		return gray+"["+yellow+ID+gray+"] "+red+status+gray+" - "+gold+username+gray+" | "+yellow+location+" "+date+gray+" | "+aqua+report;
	}
	
	public int getID(){
		return this.ID;
	}
	public String getReport(){
		return this.report;
	}
	public String getUsername(){
		return this.username;
	}
	public String getDate(){
		return this.date;
	}
	public String getLocation(){
		return this.location;
	}
	public String getStatus(){
		return this.status;
	}
	public void setReport(String report){
		this.report=report;
	}
	public void setUsername(String username){
		this.username=username;
	}
	public void setDate(String date){
		this.date=date;
	}
	public void setLocation(String location){
		this.location=location;
	}
	public void setStatus(String status){
		this.status=status;
	}
}
