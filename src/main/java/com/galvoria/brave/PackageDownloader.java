/*
 * Loads a map package on a background thread and reports progress through two shared static
 * fields. The constructor claims the static busy flag under the class lock and starts the thread;
 * a construction while busy returns at once and starts nothing. run() hands the package bytes to
 * AreaManager, caches them to a file when the area version check returns 0, then loads the map
 * slot. Every exit from run() clears busy and sets loadState: 1 on success, 2 on any failure.
 */
package com.galvoria.brave;

import com.galvoria.brave.dispatch.GameData;

import app.platform.io.Connector;
import app.port.io.file.FileLink;

import java.io.DataOutputStream;
import java.io.IOException;

public final class PackageDownloader implements Runnable {
	/** 地图包数据 */
	private byte[] packageData;
	/** 目标地图ID */
	private short packageId;
	/** 目标地图Slot */
	private short slot;
	/** 是否正在加载 */
	public static volatile boolean busy = false;
	/** 加载状态 */
	public static int loadState = 0;
	/** 缓存路径目录 */
	public static String cacheDirPath = "file://data/data/com.galvoria.loong/files/";

	/**
	 * 构造器
	 */
	public PackageDownloader(byte[] data, short id, short slot) {
		// Checking and setting busy together under the class lock lets only one download run at a
		// time.
		synchronized (PackageDownloader.class) {
			if (busy)
				return;

			busy = true;
		}
		loadState = 0;

		// Slot -1 means use the low four bits of the server id: a server id of 0x23 gives slot 3.
		if (slot == -1) {
			slot = (short) (GameData.playerData.serverId & 0xf);
		}

		packageData = data;
		packageId = id;
		this.slot = slot;
		if (GameData.playerData != null) {
			GameData.playerData.stateFlag = -1;
		}

		new Thread(this).start();
	}

	@Override
	public final void run() {
		// The target group and slot are published to AreaManager before any loading starts.
		AreaManager.mapGroup = packageId;
		AreaManager.currentMapId = slot;
		// 为 0 时把包数据写入缓存
		int versionState = 1;
		// A null array skips loading and caching and goes straight to loadMap; an empty array
		// means the bytes are read back from AreaManager's own storage.
		if (packageData != null) {
			try {
				if (packageData.length == 0) {
					versionState = AreaManager.checkAreaVersion(packageId);
					packageData = AreaManager.readAreaBytes(packageId);
				} else {
					versionState = 1;
				}

				// Fresh bytes from the caller keep versionState at 1, so only stored bytes whose
				// version check returns 0 can be cached.
				AreaManager.loadPackage(packageData);
			} catch (SecurityException e) {
				// A security failure ends the run like any other failure, without printing a stack
				// trace.
				busy = false;
				loadState = 2;
				return;
			} catch (Exception e2) {
				e2.printStackTrace();
				busy = false;
				loadState = 2;
				return;
			}
		}

		if (versionState == 0 && packageData != null) {
			try {
				// Caching happens only when offlineMode is 0; errors while writing are printed and
				// do not stop the map load.
				if (AreaManager.offlineMode == 0) {
					FileLink cacheDir = Connector.open(cacheDirPath,
							3);
					if (!cacheDir.exists()) {
						cacheDir.makeDirectory();
					}

					cacheDir.close();
					// The cache file is named from the package id, for example s12.pkg, and any
					// old file is deleted first.
					FileLink fileHandle = Connector.open(cacheDirPath + "s" + packageId + ".pkg",
							3);
					try {
						if (fileHandle.exists()) {
							fileHandle.delete();
						}

						fileHandle.create();
						DataOutputStream dos = fileHandle.openDataOutput();
						try {
							// The file holds a four-byte length followed by exactly that many
							// package bytes.
							dos.writeInt(packageData.length);
							dos.write(packageData);
						} finally {
							dos.close();
						}
					} finally {
						fileHandle.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			AreaManager.loadMap(slot);
		} catch (IOException e) {
			e.printStackTrace();
			busy = false;
			loadState = 2;
			return;
		}

		// Reached only when loadMap completed without an exception.
		busy = false;
		// Success is recorded only after loadMap returns without throwing.
		loadState = 1;
	}
}
