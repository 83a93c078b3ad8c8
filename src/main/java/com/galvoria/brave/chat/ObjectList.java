package com.galvoria.brave.chat;

import java.util.Vector;

/**
 * The objects of the map being loaded; a fresh list is made for each map.
 */
public final class ObjectList extends Vector {
}
