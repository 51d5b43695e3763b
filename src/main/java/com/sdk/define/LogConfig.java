/*
 * Holds the crash-dump and game-log upload endpoints plus a maximum file size. Defaults are filled
 * in on construction and can be replaced through setters. The string setters replace a value only
 * when given a non-empty string, so a configured endpoint can never be blanked, while the size
 * setter accepts any int.
 */
package com.sdk.define;

/**
 * 日志配置
 */
public class LogConfig {
	private String AndroidNativeDumpServer;		// Android(Java Native)崩溃日志Server
	private String AndroidNativeDumpFile;		// Android(Native)Dump文件
	private String GoogleDumpFile;				// GoogleDump文件
	private String GoogleDumpLog;				// GoogleDumpLog日志
	private String GameLogServer;				// 游戏日志Server
	private String GameLogFile;					// 游戏日志File
	private int MaxFileSize;					// 最大文件大小

	/**
	 * Every endpoint gets a default here, so no getter returns null before a setter runs.
	 */
	public LogConfig() {
		AndroidNativeDumpServer = "http://crashlog.game.example/crashlog/api/app";
		AndroidNativeDumpFile = "http://crashlog.game.example/crashlog/api/app/file";

		GoogleDumpFile = "http://crashlog.game.example/crashlog/api/file/uploadFile";
		GoogleDumpLog = "http://crashlog.game.example/crashlog/api/file/uploadLog";

		GameLogServer = "http://crashlog.game.example/crashlog/api/net";
		GameLogFile = "http://crashlog.game.example/crashlog/api/net/upload";

		// Default of 8 * 1024, which is 8192.
		MaxFileSize = 8 * 1024;
	}

	public int getMaxFileSize() {
		return MaxFileSize;
	}

	/**
	 * Stored as given with no range check, so zero or negative values are kept.
	 */
	public void setMaxFileSize(int maxFileSize) {
		MaxFileSize = maxFileSize;
	}

	public String getAndroidNativeDumpServer() {
		return AndroidNativeDumpServer;
	}
	public void setAndroidNativeDumpServer(String androidNativeDumpServer) {
		// Null or empty input is ignored and the previous address stays in place; the same guard
		// appears in every string setter below.
		if (androidNativeDumpServer != null && !androidNativeDumpServer.isEmpty())
			AndroidNativeDumpServer = androidNativeDumpServer;
	}

	public String getAndroidNativeDumpFile() {
		return AndroidNativeDumpFile;
	}
	public void setAndroidNativeDumpFile(String androidNativeDumpFile) {
		if (androidNativeDumpFile != null && !androidNativeDumpFile.isEmpty())
			AndroidNativeDumpFile = androidNativeDumpFile;
		
	}

	public String getGoogleDumpFile() {
		return GoogleDumpFile;
	}
	public void setGoogleDumpFile(String googleDumpFile) {
		if (googleDumpFile != null && !googleDumpFile.isEmpty())
			GoogleDumpFile = googleDumpFile;
	}

	public String getGoogleDumpLog() {
		return GoogleDumpLog;
	}
	public void setGoogleDumpLog(String googleDumpLog) {
		if (googleDumpLog != null && !googleDumpLog.isEmpty())
			GoogleDumpLog = googleDumpLog;
	}
	
	public String getGameLogServer() {
		return GameLogServer;
	}
	public void setGameLogServer(String gameLogServer) {
		if (gameLogServer != null && !gameLogServer.isEmpty())
			GameLogServer = gameLogServer;
	}

	public String getGameLogFile() {
		return GameLogFile;
	}
	public void setGameLogFile(String gameLogFile) {
		if (gameLogFile != null && !gameLogFile.isEmpty())
			GameLogFile = gameLogFile;
	}

}
