package com.galvoria.brave.chat;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A pet book card: which pet it breeds or upgrades and what that needs. A mate card names the
 * main and the assistant pet, an upgrade card the assistant pet; a kind of 0 means the value is a
 * pet type, another kind means a star grade (see MatingPanel). Cards come in lists by card kind.
 */
public final class PetCard {
    /** Card kind to PetCard[]. */
    private static final Hashtable cardsByKind = new Hashtable();
    /** Card id to PetCard, over every kind. */
    private static final Hashtable cardsById = new Hashtable();
    /** Pet type to the card last built or preloaded for it. */
    private static final Hashtable cardsByPet = new Hashtable();
    private static int activeId = -1;

    public int id;
    public String name = "";
    public int value;
    public int petId;
    public String petName = "";
    public int grade;
    public int mateMainKind;
    public int mateMainValue;
    public String mateMainName = "";
    public int mateAssKind;
    public int mateAssValue;
    public String mateAssName = "";
    public int upgradeAssKind;
    public int upgradeAssValue;
    public String upgradeAssName = "";

    /**
     * Stores the cards of one kind. Each row holds, as text: id, name, value, pet type, pet name,
     * grade, mate main kind, value and name, mate assistant kind, value and name, upgrade
     * assistant kind, value and name.
     */
    public static void load(byte kind, String[][] rows) {
        PetCard[] cards = new PetCard[rows.length];
        for (int i = 0; i < rows.length; i++) {
            String[] row = rows[i];
            PetCard card = new PetCard();
            card.id = Integer.parseInt(row[0]);
            card.name = row[1];
            card.value = Integer.parseInt(row[2]);
            card.petId = Integer.parseInt(row[3]);
            card.petName = row[4];
            card.grade = Integer.parseInt(row[5]);
            card.mateMainKind = Integer.parseInt(row[6]);
            card.mateMainValue = Integer.parseInt(row[7]);
            card.mateMainName = row[8];
            card.mateAssKind = Integer.parseInt(row[9]);
            card.mateAssValue = Integer.parseInt(row[10]);
            card.mateAssName = row[11];
            card.upgradeAssKind = Integer.parseInt(row[12]);
            card.upgradeAssValue = Integer.parseInt(row[13]);
            card.upgradeAssName = row[14];
            cards[i] = card;
            cardsById.put(Integer.valueOf(card.id), card);
        }
        cardsByKind.put(Integer.valueOf(kind), cards);
    }

    /** The cards of a kind, or null before they are loaded. */
    public static PetCard[] getCards(int kind) {
        return (PetCard[]) cardsByKind.get(Integer.valueOf(kind));
    }

    /** Makes the card with that id the active one; returns 1 when it exists, else 0. */
    public static int setActive(int cardId) {
        if (cardsById.get(Integer.valueOf(cardId)) == null) {
            return 0;
        }
        activeId = cardId;
        return 1;
    }

    public static String getName(int cardId) {
        PetCard card = (PetCard) cardsById.get(Integer.valueOf(cardId));
        return card != null ? card.name : "";
    }

    /** The card of a pet book entry, by card id. */
    public static PetCard fromBook(short cardId) {
        return (PetCard) cardsById.get(Integer.valueOf(cardId));
    }

    /** The card for a pet's type and grade, or null when no card covers it. */
    public static PetCard fromPet(BattleUnit pet) {
        PetCard cached = (PetCard) cardsByPet.get(Integer.valueOf(pet.jobType));
        if (cached != null && cached.grade == pet.grade) {
            return cached;
        }
        Vector matches = new Vector();
        for (java.util.Enumeration e = cardsById.elements(); e.hasMoreElements();) {
            PetCard card = (PetCard) e.nextElement();
            if (card.petId == pet.jobType) {
                matches.addElement(card);
            }
        }
        PetCard found = null;
        for (int i = 0; i < matches.size(); i++) {
            PetCard card = (PetCard) matches.elementAt(i);
            if (found == null || card.grade == pet.grade) {
                found = card;
            }
        }
        if (found != null) {
            cardsByPet.put(Integer.valueOf(pet.jobType), found);
        }
        return found;
    }

    /** Looks up the pet's card ahead of its use, so the later fromPet finds it at once. */
    public static void preload(BattleUnit pet) {
        if (cardsByPet.get(Integer.valueOf(pet.jobType)) == null) {
            fromPet(pet);
        }
    }
}
