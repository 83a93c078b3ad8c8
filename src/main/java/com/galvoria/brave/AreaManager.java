/*
 * Loads and holds the current map's state in static fields that the whole game shares. loadPackage
 * unpacks an area package into an in-memory file cache and decodes its title sprite and PNG
 * images. loadMap then parses one map file from that cache into layers, blocked cells and scroll
 * limits, so a package's loadPackage must run before any of its maps load. checkAreaVersion
 * compares the bundled package version with a downloaded copy and records, per area, which copy
 * readAreaBytes should read. updateScroll clamps the camera and moves the wrapping background, and
 * unloadMap clears the map state.
 */
package com.galvoria.brave;

import app.graphics.BitmapImage;
import app.platform.io.Connector;
import app.port.io.file.FileLink;

import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.chat.Effect;
import com.galvoria.brave.chat.MapObject;
import com.galvoria.brave.chat.Npc;
import com.galvoria.brave.chat.ObjectList;
import com.galvoria.brave.chat.Portal;
import com.galvoria.brave.sprite.SpriteSheet;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.PacketDispatcher;
import com.galvoria.brave.net.Decompressor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class AreaManager {
	public static short[][] mapTiles;
	public static short[] tileFlags;
	/**
	 * Cell indexes (x + mapWidth * y) of blocked cells in ascending order, rebuilt by loadMap from
	 * the block bit field and scanned by isCellFree.
	 */
	public static int[] blockedCells;
	public static BattleUnit[] sprites;
	public static MapObject[] objects;
	public static Effect[] effects;
	/**
	 * loadPackage brings this up to 85, and loadMap brings it to 97, then 99, then 100.
	 */
	public static int loadProgress;
	public static ObjectList objectList;
	public static int[] cellIndexes;
	public static BitmapImage backgroundImage;
	public static int spawnX;
	public static int spawnY;
	public static int viewportMarginX;
	public static int viewportMarginY;
	public static int cameraShakeX;
	public static int cameraShakeY;
	public static short mapOffsetX;
	public static short mapOffsetY;
	public static boolean loaded;
	public static short scrollX;
	public static short scrollY;
	public static int mapPixelWidth;
	public static int backgroundOffsetY;
	public static int leftMargin;
	public static int mapWidth;
	public static int mapHeight;
	public static String mapName;
	public static String areaName;
	public static int mapDepth;
	public static int mapState;
	public static boolean allowRunning;
	public static boolean allowPvp;
	public static int layerDelay;
	public static int layerSpeedX;
	public static int layerSpeedY;
	public static int layerLength;
	public static int layerOrder;
	/**
	 * One slot per layer record read by loadMap; slots whose record was an animation record stay
	 * null.
	 */
	public static ItemGroup[] layers;
	/**
	 * Horizontal background offset that updateScroll shifts at a quarter of the scroll speed and
	 * wraps by wrapPeriod.
	 */
	public static int wrapOffset;
	public static int wrapPeriod;
	/**
	 * Group id from the package header; unloadMap resets it to -1.
	 */
	public static short mapGroup = -1;
	public static int currentMapId;
	public static void init()
	{

	}
	public static int viewHeightDefault = 138;
	public static int cameraOffsetYDefault = -6;
	public static int viewWidthDefault = 120;
	public static int cameraOffsetXDefault = 33;
	public static int zeroDefault = 0;

	/**
	 * Files of the last loaded package keyed by name, holding decompressed bytes; area_title.pip
	 * is never stored here.
	 */
	private static Hashtable fileCache = new Hashtable();
  /**
   * PNG files of the last package, decoded in package order; a map item's imageIndex is a position
   * in this array.
   */
  private static BitmapImage[] pngImages = null;

	/**
	 * Parses the cached file map_<mapId>.m and rebuilds the map state, so the file must already be
	 * in fileCache from loadPackage. The fields come in a fixed order: name, width, height, depth,
	 * two flags, layer records, then the block bit field.
	 */
	public static void loadMap(int mapId) throws IOException {
		int spriteCount = 0;
		scrollX = scrollY = 0;
		loaded = false;


		if (objectList != null) {
			objectList = null;
		}

		// Clears the extra objects that findActorById searches, so ids from the previous map no
		// longer match.
		extraObjects.removeAllElements();


		GameSession session = GameData.session;
		// Clears the targets of the local actor and of every nearby actor, so no actor keeps a
		// target across the map change.
		if (session.localActor != null)
			session.localActor.target = null;

		for (int actorIndex = 0; actorIndex < session.nearbyActors.size(); actorIndex++)
			((Actor)session.nearbyActors.elementAt(actorIndex)).target = null;


		sprites = null;
		cellIndexes = null;
		backgroundImage = null;

		mapOffsetX = mapOffsetY = 0;
		GameData.playerData.sceneDirty = true;

		byte[] mapData;
		String fileName = "map_" + mapId + ".m";
		mapData = (byte[]) fileCache.get(fileName);

		ByteArrayInputStream byteStream = new ByteArrayInputStream(mapData);
		DataInputStream dataStream = new DataInputStream(byteStream);


		// The group fills the bits above the low four, e.g. group 3 and map 5 give 0x35 = 53.
		currentMapId = (mapGroup << 4 | mapId);

		mapName = dataStream.readUTF();
		areaName = "";
		mapState = 0;
		mapWidth = dataStream.readInt();
		mapHeight = dataStream.readInt();

		mapDepth = dataStream.readInt();
		// For example, a width of 50 gives 80; because 80 is within viewWidthDefault (120),
		// leftMargin becomes (120 - 80) / 2 = 20, which centers the map.
		mapPixelWidth = mapWidth * 16 / 10;

		if (mapPixelWidth <= viewWidthDefault)
			leftMargin = (viewWidthDefault - mapPixelWidth) / 2;
		else
			leftMargin = 0;

		allowRunning = dataStream.readBoolean();
		allowPvp = dataStream.readBoolean();
		advanceLoadProgress(97);



		// layers
		layerDelay = 0;
		// A negative count is rejected; zero leaves an empty layers array.
		byte layerCount = dataStream.readByte();
		if (layerCount < 0)
			throw new IOException("Invalid layer count: " + layerCount);

		layers = new ItemGroup[layerCount];

		int i = 0;
		for (i=0;i< layerCount;i++) {
			byte item = dataStream.readByte();

			// A clear high bit marks an item group whose id is the low seven bits. A set high bit
			// marks an animation record, handled after the continue.
			if ((item & 128) == 0) {
				layers[i] = new ItemGroup();
				layers[i].layerId = item & 0x7F;

				short itemCount = dataStream.readShort();
				if (itemCount < 0)
					throw new IOException("Invalid item count: " + itemCount);
				ItemStats[] itemStatsArray = new ItemStats[itemCount];

				for (int j = 0; j < itemCount; j++) {
					ItemStats itemStats = new ItemStats();
					itemStats.x = dataStream.readShort();
					itemStats.y = dataStream.readShort();
					itemStats.flags = dataStream.readByte();
					itemStats.order = dataStream.readShort();
					itemStats.imageIndex = dataStream.readShort();

          // Width and height come from the package's decoded PNGs; an out-of-range index leaves
          // both unset.
          if(itemStats.imageIndex >= 0 && itemStats.imageIndex < pngImages.length) {
            itemStats.width = (short)pngImages[itemStats.imageIndex].getWidth();
            itemStats.height = (short)pngImages[itemStats.imageIndex].getHeight();
          }
					
					itemStatsArray[j] = itemStats;
				}

				layers[i].items = itemStatsArray;
				continue;
			}

			// Each animation record overwrites the previous one's values, so only the last one
			// takes effect.
			layerDelay = dataStream.readInt();
			layerSpeedX = dataStream.readByte();
			layerSpeedY = dataStream.readByte();
			layerLength = dataStream.readByte();
			layerOrder = dataStream.readByte();
		}

		advanceLoadProgress(97);


		viewportMarginX = 30;
		viewportMarginY = 50;

		viewportMarginY = 15;
		cameraShakeX = 0;
		spawnX = 0;
		cameraShakeY = 0;
		spawnY = 0;


    // 障碍与地形信息 //
		short blockDataSize = dataStream.readShort();
		if (blockDataSize < 0)
			throw new IOException("Invalid block data size: " + blockDataSize);
		byte[] blockData = new byte[blockDataSize];
		// Each cell is one bit in these bytes; a set bit means the cell is blocked.
		dataStream.read(blockData);
		Vector blockVector = new Vector();

		// Reading stops at whichever runs out first, cells or bits, so cells beyond a short bit
		// field count as free.
		int cellCount = Math.min(mapHeight * mapWidth, blockData.length * 8);

		// one bit per cell, set bits mark blocked cells
		for (i = 0; i < cellCount; i++) {
			// Cell 10, for example, is bit 2 of byte 1.
			int cellIndex = i / 8;
			int bitOffset = i % 8;

			if ((blockData[cellIndex] & 1 << bitOffset) != 0)
				blockVector.addElement(new Integer(i));
		}

		blockedCells = new int[blockVector.size()];

		for (i = 0; i < blockVector.size(); i++)
			blockedCells[i] = ((Integer)blockVector.elementAt(i)).intValue();






		objectList = new ObjectList();

		// A follow in progress (move state 1 with a target) cannot carry over to the new map, so
		// it is cancelled.
		if (GameData.playerData.getMoveState() == 1 && GameData.playerData.followTargetId != -1) {
			GameData.playerData.followTargetId = -1;
			GameData.playerData.followStartTime = -1;
			GameData.playerData.setMoveState((byte)0);
		}

		advanceLoadProgress(99);



		objects = new MapObject[0];
		effects = new Effect[0];


		spriteBuffer = null;
		spriteBufferSize = 0;


		maxScrollX = -1;
		maxScrollY = -1;

		// scrollX is 0 here, so this aims scrollX at pixelX - 240 before updateScroll clamps it.
		// The -1 limits make updateScroll recompute maxScrollX and maxScrollY for the new map
		// size.
		updateScroll(GameData.playerData.pixelX - 240 - scrollX);


		// sprites was nulled above and spriteCount is 0, so the buffer gets 448 entries.
		spriteBufferSize = 448 + (sprites != null ? spriteCount + sprites.length * 4 : spriteCount);
		spriteBuffer = new short[spriteBufferSize];

		setLoadProgress(100, 100);
		loaded = true;
		// Turned back off by unloadMap.
		positionSyncEnabled = true;
	}


	/**
	 * Clamps to total, e.g. (120, 100) stores 100.
	 */
	public static void setLoadProgress(int current, int total) {
		if (current < total)
			loadProgress = current;
		else
			loadProgress = total;
	}
  public static final String[] qualityNames = LoongActivity.instance.getResources().getStringArray(
      bgn.gogohero1004.dl.R.array.NewStage_displayQuality);

	public static int pendingLoads = 0;
	public static int offlineMode = 0;
	public static byte[] headerBuffer = new byte[10];
	public static byte[] rowBuffer = new byte[16];



  /**
   * Reads a package: an ignored UTF string and int, the map group, a file count, that many names,
   * then one record per file holding a size, a compressed flag and the bytes. The title sprite is
   * decoded, the other files are cached, and the PNGs are decoded at the end.
   */
  public static void loadPackage(byte[] packageData) throws IOException {
	 GameData.playerData.pendingAreaId = -1;
  
	  int mapCount;
	  DataInputStream dataStream = null;

		ByteArrayInputStream pkgStream = new ByteArrayInputStream(packageData);
		try {
		dataStream = new DataInputStream(pkgStream);


	 	dataStream.readUTF();
		dataStream.readInt();
    mapGroup = dataStream.readShort();
    mapCount = dataStream.readShort();
    if (mapCount < 0) {
      throw new IOException("Invalid file count: " + mapCount);
    }
    String[] fileNames = new String[mapCount];

	   for(int m = 0;m < mapCount;m++) {
			fileNames[m]  = dataStream.readUTF();
		   if(fileNames[m].endsWith(".etf"))	{
			   System.out.println("get etffile" + ":" + fileNames[m]);
		   }
	   }

     // The cache holds only one package, so the previous package's files are dropped here.
     fileCache.clear();

     boolean findTitle = false;
     for(int m = 0;m < mapCount ;m++) {
        int dataSize = dataStream.readInt();
        boolean compressed = dataStream.readBoolean();

        // A size that is negative or larger than the bytes left stops the whole load.
        if (dataSize < 0 || dataSize > dataStream.available()) {
          throw new IOException("Invalid file size: " + dataSize);
        }
        byte[] data = new byte[dataSize];
        dataStream.readFully(data);

        if (compressed) {
          data = Decompressor.decompress(data);
        }
        
        // The title sprite is decoded at once and kept only in titleSprite.
        if(fileNames[m].equals("area_title.pip") ){
          titleFrame = 0;
          findTitle = true;
          titleSprite = new SpriteSheet(new ByteArrayInputStream(data));
          titleSprite.decodeAll();
        }
        else {
          fileCache.put(fileNames[m],data);   
        }
        advanceLoadProgress(85);
      }

     // A package without a title clears the previous package's title sprite.
     if(findTitle == false) {
       titleFrame = 0;
       titleSprite = null;
     }
     dataStream.close();

     Vector bmpVec = new Vector();

     // PNGs are decoded in package order, which fixes the meaning of every imageIndex in the map
     // files.
     for(int m = 0; m < mapCount ; m++) {
       byte[] data = null;;
       String filename = fileNames[m];
       data = (byte[]) fileCache.get(filename);
       if(data != null) {
          if(filename.endsWith(".png")) {
             bmpVec.add(BitmapImage.decodeStream(new ByteArrayInputStream(data)));
          }
      }
    }
    pngImages = new BitmapImage[bmpVec.size()];
    bmpVec.copyInto(pngImages);
    setLoadProgress(85, 85);
		} catch (IOException e) {
			// The error is printed and then rethrown, so callers still see the failure; the
			// finally block closes the stream either way.
			e.printStackTrace();
			throw e;
		} finally {
			if (dataStream != null) {
				try {
					dataStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	 
  }

	/**
	 * Steps up by one per call and stops at maxProgress; it never jumps straight to the target.
	 */
	public static void advanceLoadProgress(int maxProgress) {
		if (loadProgress < maxProgress)
			loadProgress++;
	}

	public static int getRelativeScrollY() {
		return scrollY - scrollBaseY;
	}

	/**
	 * Returns false for coordinates off the map and for blocked cells; the check scans
	 * blockedCells linearly.
	 */
	public static boolean isCellFree(int x, int y) {
		if (x >= 0 && y >= 0 && x < mapWidth && y < mapHeight) {
			int i = x + mapWidth * y;

			for (int j = 0; j < blockedCells.length; j++)
				if (blockedCells[j] == i)
					return false;

			return true;
		}

		return false;
	}

	/**
	 * Resets every map field that loadMap or the scripts fill, and also clears AppHolder's update
	 * data and the dispatcher entries. mapGroup returns to -1 and currentMapId to 0.
	 */
	public static void unloadMap() {
		positionSyncEnabled = false;
		mapGroup = -1;
		currentMapId = 0;

		mapTiles = (short[][])null;
		tileFlags = null;
		blockedCells = null;
		sprites = null;
		objects = null;
		effects = null;
		portals = null;
		tileAttributes = (short[][])null;
		cellIndexes = null;
		backgroundImage = null;

		AppHolder.clearUpdateData();

		layerDelay = 0;
		layers = null;
		selectedSprite = null;

		PacketDispatcher.entries.clear();
		
		spriteBuffer = null;
		spriteBufferSize = 0;
	}

	public static int scrollBaseY = 0;

	public static boolean mapReady = false;

	public static SpriteSheet titleSprite = null;
	public static int titleFrame = 0;


	public static Portal[] portals = null;

	private static short[][] tileAttributes = null;
	public static Effect focusedObject = null;

	private static final String theText = LoongActivity.instance
			.getString(bgn.gogohero1004.dl.R.string.NewStage_the);
	private static final String layerText = LoongActivity.instance
			.getString(bgn.gogohero1004.dl.R.string.NewStage_layer);

  public static String pendingMessage = "";



	private static short[] spriteBuffer = null;
	public static int spriteBufferSize = 0;


	private static int[] levelThresholds = { 1, 4, 10, 23, 57, 132, 301, 701, 1577, 3548,
			7983, 17961, 40412, 90927, 204585, 460316, 1035711, 2330349 };
	public static int lastScrollX = -1;
	private static short maxScrollX = -1;
	private static short maxScrollY = -1;

	public static boolean transitioning = false;
	private static int scrollResidual = 0;

	/**
	 * Adds i to scrollX and then clamps both scroll axes. When the map is taller than 800 px,
	 * scrollY follows the player's pixelY. The background offsets are updated afterwards.
	 */
	public static void updateScroll(int i) {
		scrollX += i;

		int k = mapHeight;

		// For maps up to 800 px high, scrollY keeps whatever value it already had.
		if (k * 16 > 800)
			scrollY = (short)(GameData.playerData.pixelY - 532);


		if (scrollX < 0)
			scrollX = 0;

		if (scrollY < 0)
			scrollY = 0;


		// The limits are computed only while one of them is negative; loadMap sets both to -1 to
		// force this.
		if (maxScrollX < 0 || maxScrollY < 0) {
			if (mapWidth * 16 > 480){
				// For example, a width of 40 gives 640 - 481 = 159.
				maxScrollX = (short)(mapWidth * 16 - 480 - 1 & 0xFFFF);
      }
			else
				maxScrollX = (short)((mapWidth * 16 - 480 - 1) / 2 & 0xFFFF);

			maxScrollY = (short)(k * 16 - 800 - 1 & 0xFFFF);

			// For example, a height of 30 gives 480 - 801 = -321, so the limit becomes 479
			// instead; a height of 60 gives 159.
			if (maxScrollY < 0)
				maxScrollY = (short)(k * 16 - 1);
		}

		if (scrollX > maxScrollX)
			scrollX = maxScrollX;

		if (scrollY > maxScrollY)
			scrollY = maxScrollY;

		backgroundOffsetY = -(scrollY / 4);

		// The first call only records the position, so the background does not jump.
		if (lastScrollX == -1) {
			lastScrollX = scrollX;
		} else {
			// background moves at a quarter of the scroll speed; the remainder is carried over
			int delta = scrollX - lastScrollX + scrollResidual;
			// Java's % keeps the sign of delta. A move of 10 shifts 2 and carries 2; a following
			// move of 3 gives delta 5, which shifts 1 and carries 1; a delta of -5 shifts -1 and
			// carries -1.
			scrollResidual = delta % 4;
			int shift = delta / 4;
			lastScrollX = scrollX;

			wrapOffset -= shift;

			// One correction per call, which keeps the offset within one period as long as the
			// shift per step stays smaller than wrapPeriod.
			if (wrapOffset > wrapPeriod)
				wrapOffset -= wrapPeriod;
			else if (wrapOffset < 0)
				wrapOffset += wrapPeriod;

		}
	}

	public static String tipKey = "NPC_TIP";
	public static MapObject selectedSprite = null;

	public static Vector extraObjects = new Vector();
	private static Hashtable packageFlags = new Hashtable();





	/**
	 * 1 means the bundled package is used and 0 means the downloaded copy. checkAreaVersion must
	 * already have run for areaId, because no default is stored.
	 */
	public static int getPackageFlag(short areaId) {
		return ((Integer)packageFlags.get(new Integer(areaId))).intValue();
	}

	/**
	 * Searches the local actor, then nearby actors, then other actors. A match is returned only if
	 * it is an Npc; otherwise the search continues in extraObjects, whose elements are cast to
	 * Npc.
	 */
	public static Npc findActorById(int targetId) {
		GameSession session = GameData.session;
		Actor actor = null;

		if (session.localActor != null && targetId == session.localActor.id) {
			actor = session.localActor;
		} else {
			int j;
			for (j = 0; j < session.nearbyActors.size(); j++) {
				actor = (Actor)session.nearbyActors.elementAt(j);
				if (actor.id == targetId)
					break;

				actor = null;
			}


			if (actor == null) {
				j = 0;
				for (j = 0; j < session.otherActors.size(); j++) {
					Actor t = (Actor)session.otherActors.elementAt(j);
					if (t.id == targetId) {
						actor = t;
						break;
					}
				}
			}
		}

		if (actor != null && actor instanceof Npc)
			return (Npc)actor;

		Npc extra = null;

		for (int i = 0; i < extraObjects.size(); i++) {
			extra = (Npc)extraObjects.elementAt(i);
			if (extra.id == targetId)
				return extra;
		}

		return null;
	}

	/**
	 * This and the next two lookups return the first element with a matching id, or null when the
	 * array is null or nothing matches.
	 */
	public static MapObject findObjectById(int targetId) {
		for (int j = 0; objects != null && j < objects.length; j++) {
			if (objects[j].id == targetId)
				return objects[j];
		}

		return null;
	}

	public static Portal findPortalById(int targetId) {
		for (int j = 0; portals != null && j < portals.length; j++) {
			if (portals[j].id == targetId)
				return portals[j];
		}

		return null;
	}

	public static Effect findEffectById(int targetId) {
		for (int j = 0; effects != null && j < effects.length; j++) {
			if (effects[j].id == targetId)
				return effects[j];
		}

		return null;
	}

	/**
	 * Turns a flat index into coordinates, e.g. index 23 on a map 10 wide is cell (3, 2).
	 */
	public static boolean isCellFreeIndex(int index) {
		return isCellFree(index % mapWidth, index / mapWidth);
	}


	/**
	 * Returns the newer of the bundled and downloaded versions and records in packageFlags which
	 * copy to read. Offline mode, a missing download or any error selects the bundled copy (flag
	 * 1).
	 */
	public static int checkAreaVersion(int mapId) {
		DataInputStream dataStream = null;
		int currentVersion = readAreaVersion(mapId);

		if (offlineMode != 0) {
			packageFlags.put(new Integer(mapId), new Integer(1));
			return currentVersion;
		}

		FileLink packageConn = null;

		try {
			String filePath = PackageDownloader.cacheDirPath + "s" + mapId + ".pkg";
			packageConn = Connector.open(filePath, 1);

			if (!packageConn.exists()) {
				packageFlags.put(new Integer(mapId), new Integer(1));
				return currentVersion;
			}

			dataStream = packageConn.openDataInput();
			// A downloaded file starts with a byte length followed by the package, whose UTF
			// string comes before its version int.
			dataStream.readInt();
			dataStream.readUTF();
			int version = dataStream.readInt();

			// Only a strictly newer download is chosen; an equal version keeps the bundled copy.
			if (version > currentVersion) {
				packageFlags.put(new Integer(mapId), new Integer(0));
				return version;
			}

			packageFlags.put(new Integer(mapId), new Integer(1));
			return currentVersion;
		} catch (Exception e) {
			e.printStackTrace();
			packageFlags.put(new Integer(mapId), new Integer(1));
		} finally {
			try {
				if (packageConn != null) {
					packageConn.close();
        }

				if (dataStream != null) {
          dataStream.close();
        }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return currentVersion;
	}


	/**
	 * Returns the package bytes from whichever copy checkAreaVersion chose. Returns null when the
	 * download is needed but offline, missing or unreadable.
	 */
	public static byte[] readAreaBytes(int areaId) {
		byte[] result = null;

		if (((Integer)packageFlags.get(new Integer(areaId))).intValue() == 1) {
			result = AppHolder.loadResource("/area" + areaId + ".pkg", false);
		} else {
			if (offlineMode != 0)
				return null;

			FileLink packageConn = null;
			DataInputStream dataStream = null;
			try {
				String filePath = PackageDownloader.cacheDirPath + "s" + areaId + ".pkg";
				packageConn = Connector.open(filePath, 1);

				if (!packageConn.exists())
					return null;

				dataStream = packageConn.openDataInput();
				// The leading int gives how many package bytes follow.
				result = new byte[dataStream.readInt()];
				dataStream.readFully(result);
			} catch (IOException e) {
				e.printStackTrace();
				result = null;
			} finally {
				if (dataStream != null) {
					try {
						dataStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (packageConn != null) {
					try {
						packageConn.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	/**
	 * Reads the version from the bundled asset, returning -1 when the asset cannot be opened or
	 * read.
	 */
	private static int readAreaVersion(int areaId) {
		int version = -1;
		InputStream inputStream = null;
		DataInputStream dataInputStream = null;

		String filePath = "/area" + areaId + ".pkg";
		String lowerPath = filePath.toLowerCase();
		boolean packageFile = (lowerPath.indexOf(".pkg", lowerPath.length() - ".pkg".length()) != -1);
		if (!packageFile) {
			return version;
		}

		try {
			try {
				inputStream = LoongActivity.instance.openAsset(filePath);
			} catch (Exception e) {
				e.printStackTrace();
				return version;
			}

			try {
				if (inputStream != null) {
					dataInputStream = new DataInputStream(inputStream);
					// The package's leading UTF string comes before its version.
					dataInputStream.readUTF();
					version = dataInputStream.readInt();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return version;
			}
		} finally {
			try {
				if (inputStream != null) {
          dataInputStream.close();
          inputStream.close();
        }
			} catch (IOException ce) {
				ce.printStackTrace();
			}
		}

		return version;
	}

	/** Monster display settings a script saved ("MONSTER_OTHER_SETTING"). */
	public static byte[] monsterSettings;
	/** Id of the player on the current map, set by the scripts. */
	public static int playerId;
	/** Set while a map is loaded, so AppHolder reports the player's position. */
	public static boolean positionSyncEnabled;
	/** Top inset of the map view. */
	public static int topInset = 0;
	/** The transition a script started, and its type. */
	public static int transitionType;

	/** Starts a scripted scene transition of the given type. */
	public static void startTransition(int type) {
		transitionType = type;
	}

	/** 1 when the weather with this id is known (it has a tip), else 0. */
	public static int hasWeather(int weatherId) {
		return Actor.weatherTips.containsKey(Byte.valueOf((byte) weatherId)) ? 1 : 0;
	}

	public static Effect findEffect(int targetId) {
		return findEffectById(targetId);
	}

	public static int getScrollY() {
		return scrollY;
	}

	/** Loads an area package, as loadPackage does. */
	public static void loadArea(byte[] packageData) throws IOException {
		loadPackage(packageData);
	}
}
