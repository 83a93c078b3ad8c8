/*
 * Keeps resource files by name, each with a version, in one of two modes. The no-argument
 * constructor lists the .ui assets for the current locale and stores only each file's version, in
 * mode 1. The byte-array constructor unpacks a whole pack and stores {version, bytes} per name, in
 * mode 0. getVersion and getBytes read whichever form the mode holds. merge takes an entry from
 * another pack when it is new or has a higher version.
 */
package com.galvoria.brave.dispatch;

import android.util.Log;

import com.galvoria.brave.LoongActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public final class ResourcePack {
    public Hashtable entries = new Hashtable();
    /**
     * 0 means entries hold {Integer version, byte[] data}; 1 means entries hold Integer versions
     * only.
     */
    private byte mode = 0;

    public ResourcePack() throws IOException {
        String locale = Locale.getDefault().toString();
        // Any locale other than en_US and zh_TW falls back to zh_CN.
        if(!locale.equals("en_US") && !locale.equals("zh_TW")) {
            locale = "zh_CN";
        }

        String assetDir = "GenericMidp2";
        String[] fileNames = LoongActivity.instance.getAssets().list(assetDir + "/" + locale);
        this.mode = (byte)1;

        for(String fileName : fileNames) {
            if(fileName.endsWith(".ui")) {
                try {
                    // Each .ui file is gzip data: 4 bytes are skipped, then a 2-byte version is
                    // read. A file that fails to open or read is left out.
                    DataInputStream stream = new DataInputStream(new GZIPInputStream(LoongActivity.instance.openAsset("/" + fileName)));
                    stream.skip(4L);
                    short version = stream.readShort();
                    // Stored under "/name", the same form the byte-array constructor gives its
                    // names.
                    this.entries.put("/" + fileName, new Integer(version));
                    stream.close();
                } catch (Exception e) {
                }
            }
        }

    }

    public ResourcePack(byte[] data) throws IOException {
        this.entries.clear();
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
        // Pack layout: 3 skipped bytes, an int base offset and a short entry count. Each entry
        // then has a UTF name, a short version, an int offset relative to the base and an int
        // length.
        stream.skip(3L);
        int baseOffset = stream.readInt();
        short count = stream.readShort();

        for(int index = 0; index < count; ++index) {
            String name = stream.readUTF();
            // A doubled leading slash is cut to one and a missing one is added, so "//a.ui" and
            // "a.ui" both become "/a.ui".
            if(name.startsWith("//")) {
                name = name.substring(1);
            }

            if(!name.startsWith("/")) {
                name = "/" + name;
            }

            Log.v("name", name);
            short version = stream.readShort();
            int offset = stream.readInt() + baseOffset;
            int length = stream.readInt();
            // A fresh stream for each entry, so each data offset counts from the start of the
            // whole array, not from the current point in the table.
            DataInputStream entryStream = new DataInputStream(new ByteArrayInputStream(data));
            byte[] bytes = new byte[length];
            entryStream.skip((long)offset);
            entryStream.readFully(bytes);
            // A repeated name keeps the later entry.
            this.entries.put(name, new Object[]{new Integer(version), bytes});
        }

    }

    public final int getVersion(String name) {
        if(this.mode == 0) {
            Object[] entry = (Object[])this.entries.get(name);
            // An unknown name gives version 0 in either mode.
            return entry != null ? ((Integer)entry[0]).intValue() : 0;
        } else {
            Integer version = (Integer)this.entries.get(name);
            return version == null ? 0 : version.intValue();
        }
    }

    /**
     * Copies the version of every entry into a new table, leaving the stored data untouched.
     */
    public final Hashtable getVersions() {
        Hashtable versions = new Hashtable();
        Enumeration keys = this.entries.keys();

        while(keys.hasMoreElements()) {
            String name = (String)keys.nextElement();
            int version = this.getVersion(name);
            versions.put(name, new Integer(version));
        }

        return versions;
    }

    public final void merge(ResourcePack other) {
        // Merging into a mode-1 pack does nothing. The other pack must hold mode-0 entries,
        // because each is cast to an array.
        if(this.mode != 1) {
            Enumeration keys = other.entries.keys();

            while(keys.hasMoreElements()) {
                String name = (String)keys.nextElement();
                Object[] incoming = (Object[])other.entries.get(name);
                Object[] existing = (Object[])this.entries.get(name);
                Integer incomingVersion = (Integer)incoming[0];
                if(existing == null) {
                    this.entries.put(name, other.entries.get(name));
                } else {
                    Integer existingVersion = (Integer)existing[0];
                    // Equal versions keep the existing entry: existing 3 with incoming 4 is
                    // replaced, while 3 with 3 is kept.
                    if(incomingVersion.intValue() > existingVersion.intValue()) {
                        this.entries.put(name, other.entries.get(name));
                    }
                }
            }

        }
    }

    public final byte[] getBytes(String name) {
        byte[] bytes;
        if(this.mode == 0) {
            Object[] entry = (Object[])this.entries.get(name);
            bytes = entry == null?null:(byte[])entry[1];
        } else {
            // Mode 1 holds no data, so it returns an empty array for any name; mode 0 returns null
            // for an unknown name.
            bytes = this.mode == 1?new byte[0]:null;
        }

        return bytes;
    }

    public final void removeEntry(String name) {
        this.entries.remove(name);
    }
}
