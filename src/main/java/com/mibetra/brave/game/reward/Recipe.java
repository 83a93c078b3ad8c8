package com.mibetra.brave.game.reward;

import java.util.ArrayList;
import java.util.List;

/**
 * An equipment that the dropped items can make, with the materials it takes (RewardScreen's recipe rows).
 */
public final class Recipe {
    public final List materials = new ArrayList();
}
