package com.mibetra.brave.scene.model;

/**
 * An offer of lottery tickets: a count of tickets for a price in crystals.
 */
public final class TicketPrice {
    public final int price;
    public final int count;

    public TicketPrice(int price, int count) {
        this.price = price;
        this.count = count;
    }
}
