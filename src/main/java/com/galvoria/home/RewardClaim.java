package com.galvoria.home;

import com.galvoria.brave.dispatch.GameData;

import java.util.List;

/**
 * Marks a sign-in reward group claimed once the server has confirmed the claim, so it no longer
 * counts as pending (status 1).
 */
public final class RewardClaim {
   public static final byte CLAIMED = 2;

   public static void claimDaily(int index) {
      claim(GameData.dailyLoginRewards, index);
   }

   public static void claimCumulative(int index) {
      claim(GameData.cumulativeRewards, index);
   }

   /**
    * An index outside the list is ignored.
    */
   private static void claim(List groups, int index) {
      if(index >= 0 && index < groups.size()) {
         ((PrizeGroup)groups.get(index)).status = CLAIMED;
      }

   }
}
