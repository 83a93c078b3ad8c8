/*
 * Runs a two-step panel in which the player picks a main pet and an assistant pet to mate or
 * upgrade a pet book entry, then watches an animated ceremony. The constructor reads the book
 * entry from ValueStore, and loadResources builds both candidate lists. A script fetches choices
 * through getPetIds and hands picks back through ValueStore keys, which updateTouch consumes each
 * frame. render lays out the slots and stores their coordinates; updateTouch hit tests them and
 * getState reports them with selection, empty, lock and material information. When ValueStore
 * "state" becomes 2, step 2 walks both pets together, plays the animations, then resets the panel
 * and reloads the lists.
 */
package com.galvoria.ui;

import app.graphics.Canvas2;
import bgn.gogohero1004.dl.R;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.AreaManager;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.sprite.AnimData;
import com.galvoria.brave.sprite.AnimLoader;
import com.galvoria.brave.sprite.Animation2;
import com.galvoria.brave.sprite.Image;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.chat.PetCard;
import com.galvoria.brave.chat.PetLoader;
import com.galvoria.brave.item.Item;

import java.util.Vector;

/**
 * Holds selection state shared by the script-facing getters, the per-frame updateTouch and render;
 * step chooses which of the two phases updateTouch and render run.
 */
public final class MatingPanel extends UiWidget {
   private int materialsX;
   private int materialsY;
   /**
    * Read by render, which picks the inherit box style by whether it is set.
    */
   private Item selectedItem;
   /**
    * Sum of typeId over inventory items whose group matches the material id for the book pet's
    * grade; rebuilt by refreshMaterials and shown as count/1.
    */
   private int materialCount;
   /**
    * These slot coordinates are written by render each frame and read by updateTouch's hit test
    * and by getState.
    */
   private int mainSlotX;
   private int slotY;
   private int assSlotX;
   /**
    * 1 when the last tap hit the side that was already selected, 0 otherwise; key toggles always
    * leave 0.
    */
   private int selectionChanged;
   /**
    * Six scaled stats shown in the rate grid and filled by readPetStats; loadResources replaces
    * the array with zeros.
    */
   private int[] rates;
   /**
    * Set on the first step-2 frame once both pets are placed, and cleared when the ceremony ends.
    */
   private boolean initialized;
   private int bgY;
   private int bgX;
   private Image background;
   private Animation2 mainPetAnim;
   private Animation2 assPetAnim;
   private AnimData animData;
   private Animation2 effectAnim;
   /**
    * Holds stateNone, nullObject or null, telling render which ceremony animations to draw.
    */
   private Object pendingEffect;
   /**
    * Sorted candidate lists for each slot, built by loadResources; script indexes refer to these
    * unless filteredPets is set.
    */
   private BattleUnit[] matePets;
   private BattleUnit[] assPets;
   private Vector filteredPets;
   /**
    * Material table index chosen by refreshMaterials: grade minus one, or 5 or 6 for pets in the
    * blocked id lists.
    */
   private int materialIndex;
   private PetCard mainPetCard;
   private PetCard assPetCard;
   private BattleUnit mainPet;
   private BattleUnit assPet;
   private final int typeOne = 1;
   private final int typeTwo = 2;
   private final int typeThree = 3;
   /**
    * 0 none chosen, 1 main only, 2 assistant only, 3 both; recomputed by getState.
    */
   private int selectionState;
   /**
    * 1 for the main slot, 2 for the assistant slot.
    */
   private int selectedSide;
   private String mainPetName;
   private String assPetName;
   private String materialSuffix;
   /**
    * Id tables passed by the caller. The item tables are indexed by grade minus one for grades 1
    * to 5, and entries 5 and 6 serve grade 4 and 5 pets whose id is in mateBlockedIds or
    * upgradeBlockedIds.
    */
   private int[] mateBlockedIds;
   private int[] upgradeBlockedIds;
   private int[] mateItemIds;
   private int[] upgradeItemIds;
   /**
    * One label per stat in rates, taken from entries 1 to 6 of the pet_rateText array.
    */
   private String[] rateLabels;
   /**
    * 1 for mating, 2 for upgrading, set from the first character of curPetBook.
    */
   private int panelType;
   private String panelTitle;
   private short petBookIndex;
   /**
    * Book entry the panel works on; its grade, id and mate or upgrade requirements drive both pet
    * lists and the material count.
    */
   private PetCard selectedPet;
   private int inheritX;
   private int inheritY;
   private int[] iconIds;
   private int panelWidth;
   private int clipX;
   private int clipWidth;
   private int topY;
   private int slotSize;
   private int assSlotX2;
   /**
    * Lowest y the step-1 layout uses; render derives the row gap and the stats position from it.
    */
   private int bottomLimit;
   /**
    * 1 while choosing pets, 2 while the ceremony plays.
    */
   private int step;
   private int mode;
   /**
    * Identity markers for pendingEffect; only reference equality matters.
    */
   private static final Object nullObject = new Object();
   private static final Object stateNone = new Object();

   public MatingPanel(int mode, int[] mateBlockedIds, int[] upgradeBlockedIds, int[] mateItemIds, int[] upgradeItemIds) {
      this.selectionState = 0;
      this.selectedSide = 1;
      this.mainPetName = "";
      this.assPetName = "";
      this.materialSuffix = "";
      this.mateBlockedIds = mateBlockedIds;
      this.upgradeBlockedIds = upgradeBlockedIds;
      this.mateItemIds = mateItemIds;
      this.upgradeItemIds = upgradeItemIds;
      // Entry 0 of the string array is skipped; entries 1 to 6 fill the six labels in order.
      this.rateLabels = new String[6];
      this.rateLabels[0] = LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[1];
      this.rateLabels[1] = LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[2];
      this.rateLabels[2] = LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[3];
      this.rateLabels[3] = LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[4];
      this.rateLabels[4] = LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[5];
      this.rateLabels[5] = LoongActivity.instance.getResources().getStringArray(R.array.pet_rateText)[6];
      // curPetBook holds a type digit followed by the book index, so "123" gives panelType 1 and
      // petBookIndex 23.
      String petBook = ValueStore.getString("curPetBook");
      char[] petBookChars = petBook.toCharArray();
      String typeDigit = new String(petBookChars, 0, 1);
      String bookIndexText = new String(petBookChars, 1, petBookChars.length - 1);
      // Type 1 opens the mating panel and type 2 the upgrade panel, each with its own title and
      // button texts.
      if (Integer.parseInt(typeDigit) == 1) {
         this.panelType = 1;
         this.panelTitle = LoongActivity.instance.getString(R.string.MatingPanel_title);
         this.setText(LoongActivity.instance.getString(R.string.MatingPanel_mate), LoongActivity.instance.getString(R.string.General_close));
      } else if (Integer.parseInt(typeDigit) == 2) {
         this.panelType = 2;
         this.panelTitle = LoongActivity.instance.getString(R.string.MatingPanel_petUpgrade);
         this.setText(LoongActivity.instance.getString(R.string.MatingPanel_upgrade), LoongActivity.instance.getString(R.string.General_close));
      }

      if (!petBook.equals("")) {
         this.petBookIndex = Short.parseShort(bookIndexText);
      }

      // selectedPet must exist before loadResources runs, since refreshMaterials reads its grade
      // and id and the list building reads its requirements.
      this.selectedPet = PetCard.fromBook(this.petBookIndex);
      // Clearing the key after reading it keeps a later panel from picking up the same entry.
      ValueStore.putObject("curPetBook", "");
      this.loadResources();
      this.inheritX = AreaManager.scrollBaseY + 10 + GameUtil.lineHeight + GameUtil.lineHeight * 3 + 4;
      this.inheritY = 800 - (AreaManager.scrollBaseY + 10 + GameUtil.lineHeight) - com.galvoria.brave.dispatch.chat.CommandBar.height - (GameUtil.lineHeight >> 1) - 2 - GameUtil.lineHeight * 3 - 4;
      this.iconIds = UiPainter.getDefaultRect();
      this.panelWidth = 480;
      this.clipX = 4;
      this.clipWidth = 472;
      this.topY = AreaManager.scrollBaseY + 5;
      this.slotSize = GameUtil.lineHeight;
      this.assSlotX2 = this.topY + this.slotSize;
      // assSlotX2 equals topY plus slotSize, so bottomLimit reduces to 800 minus
      // CommandBar.height, half a line height and 2; with a height of 60 and lines of 20 that is
      // 728.
      this.bottomLimit = this.topY + this.slotSize + 800 - this.assSlotX2 - com.galvoria.brave.dispatch.chat.CommandBar.height - (GameUtil.lineHeight >> 1) - 2;
      this.step = 1;
      this.mode = mode;
   }

   /**
    * Builds the requirement text for a type-based slot. A positive kind names typeNames[kind - 1];
    * a negative kind wraps typeNames[-kind - 1] in the except and outside texts; the star count
    * and star text follow. For example, kind 2 with 3 stars gives typeNames[1], then 3, then the
    * star text. Callers pass only nonzero kinds.
    */
   private static String formatRateLabel(int kind, int stars) {
      String label = null;
      if (kind > 0) {
         label = BattleUnit.typeNames[kind - 1];
      } else if (kind < 0) {
         String exceptText = LoongActivity.instance.getString(R.string.MatingPanel_except);
         String withType = String.valueOf(exceptText) + BattleUnit.typeNames[-kind - 1];
         label = String.valueOf(withType) + LoongActivity.instance.getString(R.string.MatingPanel_outside);
      }

      return String.valueOf(label) + String.valueOf(stars) + LoongActivity.instance.getString(R.string.MatingPanel_star);
   }

   /**
    * Fills a 72 by 25 strip in colour 4, starting 10 pixels left of and 53 below the slot corner.
    * It also reads the pet's name, level and enhance level and builds the "+" enhance text.
    */
   private static void drawPetSlot(Canvas2 canvas, BattleUnit pet, int x, int y) {
      canvas.setColor(UiPainter.colorTable[4]);
      String name = pet.name;
      pet.getAttr((byte)58);
      String level = String.valueOf(pet.getAttr((byte)50));
      byte enhance = pet.enhanceLevel;
      canvas.fillRect(x - 10, y + 53, 72, 25);
      int lineHeight = GameUtil.lineHeight;
      UiPainter.prepareText();
      String enhanceText = "+" + enhance;
      int lineHeight2 = GameUtil.lineHeight;
      UiPainter.prepareText();
   }

   /**
    * Draws a 22-pixel inherit box one pixel up and left of x, y. Style 1 gives a box with a
    * colour-11 outline. Style 3 outlines the box by the item's quality, or in colour 2 with no
    * item, and adds a 24-pixel colour-11 frame one pixel further out. Other styles and a null
    * canvas draw nothing.
    */
   private static void drawInheritSlot(Canvas2 canvas, Item item, int x, int y, int style) {
      int size = 22;
      if(canvas != null) {
         int left;
         if(style == 1) {
            left = x - 1;
            int top = y - 1;
            canvas.setColor(UiPainter.colorTable[4]);
            canvas.fillRect(left, top, 22, 22);
            canvas.setColor(UiPainter.colorTable[11]);
            canvas.drawRect(x - 1, y - 1, 22, 22);
         } else if(style == 3) {
            left = x - 1;
            int top = y - 1;
            canvas.setColor(UiPainter.colorTable[4]);
            byte boxSize = 22;
            canvas.fillRect(left, top, boxSize, 22);
            if(item != null) {
               canvas.setColor(UiPainter.outlineColorAt(item.quality));
            } else {
               canvas.setColor(UiPainter.colorTable[2]);
            }

            canvas.drawRect(x - 1, y - 1, boxSize, size);
            canvas.setColor(UiPainter.colorTable[11]);
            x -= 2;
            y -= 2;
            byte outerWidth = 24;
            byte outerHeight = 24;
            canvas.drawRect(x, y, outerWidth, outerHeight);
         }
      }

   }

   /**
    * Fills rates from attributes 1 to 5 and 8. With both pets chosen the argument is not read: the
    * two pets' values are summed, and the assistant pet's attribute 50 serves as the level.
    * Otherwise the given pet alone supplies the values and the level.
    */
   private void readPetStats(BattleUnit pet) {
      int level;
      if(this.mainPet != null && this.assPet != null) {
         this.mainPet.getAttr((byte)50);
         this.rates[0] = this.mainPet.getAttr((byte)1);
         this.rates[1] = this.mainPet.getAttr((byte)2);
         this.rates[2] = this.mainPet.getAttr((byte)3);
         this.rates[3] = this.mainPet.getAttr((byte)4);
         this.rates[4] = this.mainPet.getAttr((byte)5);
         this.rates[5] = this.mainPet.getAttr((byte)8);
         level = this.assPet.getAttr((byte)50);
         this.rates[0] += this.assPet.getAttr((byte)1);
         this.rates[1] += this.assPet.getAttr((byte)2);
         this.rates[2] += this.assPet.getAttr((byte)3);
         this.rates[3] += this.assPet.getAttr((byte)4);
         this.rates[4] += this.assPet.getAttr((byte)5);
         this.rates[5] += this.assPet.getAttr((byte)8);
      } else {
         level = pet.getAttr((byte)50);
         this.rates[0] = pet.getAttr((byte)1);
         this.rates[1] = pet.getAttr((byte)2);
         this.rates[2] = pet.getAttr((byte)3);
         this.rates[3] = pet.getAttr((byte)4);
         this.rates[4] = pet.getAttr((byte)5);
         this.rates[5] = pet.getAttr((byte)8);
      }

      // Scale each stat by a level-dependent percentage
      for(int index = 0; index < 6; ++index) {
         int rate = this.rates[index];
         // Integer math: at level 50, 500000 / 35000 is 14, plus 5 gives 19, so a rate of 200
         // becomes 38; at level 0 the factor is just 5.
         this.rates[index] = rate * (level * 10000 / ((level + 50) * 350) + 5) / 100;
      }

   }

   /**
    * Returns the ids of every pet whose id differs from excluded, in list order, and mirrors those
    * pets into filteredPets so a returned index maps to the same pet. For ids 4, 7, 9 with 7
    * excluded it returns 4, 9, and index 1 then selects pet 9.
    */
   private int[] collectOtherIds(BattleUnit[] pets, BattleUnit excluded) {
      // filteredPets stays set until loadResources or an unfiltered getPetIds call clears it. While
      // it is set, updateTouch reads selection indexes against it instead of the full lists.
      this.filteredPets = new Vector();
      int count = 0;

      int index;
      // The first pass counts the kept pets so the array can be sized exactly before the second
      // pass fills it.
      for(index = 0; index < pets.length; ++index) {
         BattleUnit candidate = pets[index];
         if(excluded.id != candidate.id) {
            ++count;
         }
      }

      int[] ids = new int[count];
      int next = 0;

      for(index = 0; index < pets.length; ++index) {
         BattleUnit candidate = pets[index];
         if(excluded.id != candidate.id) {
            ids[next] = candidate.id;
            this.filteredPets.addElement(pets[index]);
            ++next;
         }
      }

      return ids;
   }

   /**
    * Draws a requirement name centred in a 50-pixel slot, each horizontal offset being 25 minus
    * half the text width. Names over four characters split into the first four and the rest on two
    * lines, the second lowered by starOffset. The vertical offsets come from the width of the star
    * text.
    */
   private static void drawPetName(Canvas2 canvas, String name, int x, int y, int color, int outlineColor) {
      int starOffset = 25 - canvas.getFont().stringWidth(LoongActivity.instance.getString(R.string.MatingPanel_star)) / 2;
      int nameOffset = 25 - canvas.getFont().stringWidth(name) / 2;
      int lineOffset = 21 - canvas.getFont().stringWidth(LoongActivity.instance.getString(R.string.MatingPanel_star));
      if(name.length() > 4) {
         char[] chars = name.toCharArray();
         char[] headChars = new char[]{chars[0], chars[1], chars[2], chars[3]};
         char[] tailChars = new char[chars.length - 4];

         for(int charIndex = 4; charIndex < chars.length; ++charIndex) {
            tailChars[charIndex - 4] = chars[charIndex];
         }

         String head = new String(headChars);
         String tail = new String(tailChars);
         int headOffset = 25 - canvas.getFont().stringWidth(head) / 2 - 1;
         int tailOffset = 25 - canvas.getFont().stringWidth(tail) / 2 - 1;
         UiPainter.drawTextDefaultStyle(canvas, head, x + 1 + headOffset, y + 15 + lineOffset, color, outlineColor, 36);
         UiPainter.drawTextDefaultStyle(canvas, tail, x + 1 + tailOffset, y + 15 + lineOffset + starOffset, color, outlineColor, 36);
      } else {
         UiPainter.drawTextDefaultStyle(canvas, name, x + 1 + nameOffset, y + 15 + starOffset, color, outlineColor, 36);
      }

   }

   /**
    * Rebuilds the panel for selectedPet: material count, default side, zeroed rates, animations,
    * background and both candidate lists. It runs from the constructor and again after each
    * ceremony.
    */
   private void loadResources() {
      this.refreshMaterials();
      // Dropping filteredPets makes updateTouch index the full lists until getPetIds filters
      // again.
      this.filteredPets = null;
      this.selectedSide = 1;
      this.rates = new int[6];
      this.animData = AnimLoader.load("/mating.ani");
      // Clips 0 and 1 of mating.ani play over the two pets, and clip 2 is the central effect.
      this.mainPetAnim = Animation2.create(this.animData, 0, 0, 0, false);
      this.assPetAnim = Animation2.create(this.animData, 1, 0, 0, false);
      this.background = new Image("/matingbg.png");
      int bgWidth = this.background.getWidth(0);
      int bgHeight = this.background.getHeight(0);
      // Centres the background on a 480 by 800 screen; shift binds looser than minus, so a
      // 400-pixel width gives (480 - 400) >> 1 = 40.
      this.bgX = 480 - bgWidth >> 1;
      this.bgY = 800 - bgHeight >> 1;
      // Created after bgY is computed, so this position uses the value for this load.
      this.effectAnim = Animation2.create(this.animData, 2, 240, this.bgY + 144, false);
      // A requirement kind of 0 takes the player's pets of one exact type, with a fixed name. Any
      // other kind takes pets matching kind and value and labels the slot through formatRateLabel.
      if(this.panelType == 1) {
         if(this.selectedPet.mateMainKind == 0) {
            this.matePets = GameData.playerData.petsOfType(this.selectedPet.mateMainValue);
            this.matePets = PetLoader.sort(this.matePets);
            this.mainPetName = this.selectedPet.mateMainName;
         } else {
            this.matePets = GameData.playerData.petsMatching(this.selectedPet.mateMainKind, (byte)this.selectedPet.mateMainValue);
            this.matePets = PetLoader.sort(this.matePets);
            this.mainPetName = formatRateLabel(this.selectedPet.mateMainKind, this.selectedPet.mateMainValue);
         }

         if(this.selectedPet.mateAssKind == 0) {
            this.assPets = GameData.playerData.petsOfType(this.selectedPet.mateAssValue);
            this.assPets = PetLoader.sort(this.assPets);
            this.assPetName = this.selectedPet.mateAssName;
         } else {
            this.assPets = GameData.playerData.petsMatching(this.selectedPet.mateAssKind, (byte)this.selectedPet.mateAssValue);
            this.assPets = PetLoader.sort(this.assPets);
            this.assPetName = formatRateLabel(this.selectedPet.mateAssKind, this.selectedPet.mateAssValue);
         }
      } else if(this.panelType == 2) {
         // Upgrading takes the main pet from pets of the book entry's own id; only the assistant
         // side has a kind choice.
         this.matePets = GameData.playerData.petsOfType(this.selectedPet.petId);
         this.matePets = PetLoader.sort(this.matePets);
         this.mainPetName = this.selectedPet.petName;
         if(this.selectedPet.upgradeAssKind == 0) {
            this.assPets = GameData.playerData.petsOfType(this.selectedPet.upgradeAssValue);
            this.assPets = PetLoader.sort(this.assPets);
            this.assPetName = this.selectedPet.upgradeAssName;
         } else {
            this.assPets = GameData.playerData.petsMatching(this.selectedPet.upgradeAssKind, (byte)this.selectedPet.upgradeAssValue);
            this.assPets = PetLoader.sort(this.assPets);
            this.assPetName = formatRateLabel(this.selectedPet.upgradeAssKind, this.selectedPet.upgradeAssValue);
         }
      }

   }

   /**
    * Recounts materialCount and picks materialSuffix and materialIndex for selectedPet's grade.
    * The upgrade panel reads upgradeItemIds and the mating panel reads mateItemIds.
    */
   private void refreshMaterials() {
      this.materialCount = 0;
      byte start = 0;
      Vector items = GameData.playerData.items;
      // With no inventory the count stays 0, but the suffix below is still set.
      if(items != null) {
         int inFirstList = 0;

         int index;
         // inFirstList and inSecondList mark a book pet listed in mateBlockedIds or
         // upgradeBlockedIds; they switch grade 4 from entry 3 to 5 and grade 5 from entry 4 to 6.
         for(index = 0; index < this.mateBlockedIds.length; ++index) {
            if(this.mateBlockedIds[index] == this.selectedPet.petId) {
               inFirstList = 1;
            }
         }

         int inSecondList = 0;

         for(index = 0; index < this.upgradeBlockedIds.length; ++index) {
            if(this.upgradeBlockedIds[index] == this.selectedPet.petId) {
               inSecondList = 1;
            }
         }

         for(index = 0; index < items.size(); ++index) {
            Item item = (Item)items.elementAt(index);
            // Every condition also checks the grade, so each item adds its typeId at most once;
            // for a grade 2 pet only items of group upgradeItemIds[1] count.
            if(this.panelType == 2) {
               if(item.groupId == this.upgradeItemIds[0] && this.selectedPet.grade == 1) {
                  this.materialCount += item.typeId;
               } else if(item.groupId == this.upgradeItemIds[1] && this.selectedPet.grade == 2) {
                  this.materialCount += item.typeId;
               } else if(item.groupId == this.upgradeItemIds[2] && this.selectedPet.grade == 3) {
                  this.materialCount += item.typeId;
               } else if(inFirstList != 0) {
                  if(item.groupId == this.upgradeItemIds[5] && this.selectedPet.grade == 4) {
                     this.materialCount += item.typeId;
                  }
               } else if(item.groupId == this.upgradeItemIds[3] && this.selectedPet.grade == 4) {
                  this.materialCount += item.typeId;
               }

               if(inSecondList != 0) {
                  if(item.groupId == this.upgradeItemIds[6] && this.selectedPet.grade == 5) {
                     this.materialCount += item.typeId;
                  }
               } else if(item.groupId == this.upgradeItemIds[4] && this.selectedPet.grade == 5) {
                  this.materialCount += item.typeId;
               }
            } else if(this.panelType == 1) {
               if(item.groupId == this.mateItemIds[0] && this.selectedPet.grade == 1) {
                  this.materialCount += item.typeId;
               } else if(item.groupId == this.mateItemIds[1] && this.selectedPet.grade == 2) {
                  this.materialCount += item.typeId;
               } else if(item.groupId == this.mateItemIds[2] && this.selectedPet.grade == 3) {
                  this.materialCount += item.typeId;
               } else if(inFirstList != 0) {
                  if(item.groupId == this.mateItemIds[5] && this.selectedPet.grade == 4) {
                     this.materialCount += item.typeId;
                  }
               } else if(item.groupId == this.mateItemIds[3] && this.selectedPet.grade == 4) {
                  this.materialCount += item.typeId;
               }

               if(inSecondList != 0) {
                  if(item.groupId == this.mateItemIds[6] && this.selectedPet.grade == 5) {
                     this.materialCount += item.typeId;
                  }
               } else if(item.groupId == this.mateItemIds[4] && this.selectedPet.grade == 5) {
                  this.materialCount += item.typeId;
               }
            }
         }
      }

      int listIndex;
      // Grades 4 and 5 scan a blocked list. A match sets the special suffix with index 5 or 6 and
      // returns. Otherwise each pass sets the ordinary suffix with grade minus one, and an empty
      // list leaves both fields unchanged.
      if(this.panelType == 1) {
         if(this.selectedPet.grade == 4) {
            for(listIndex = start; listIndex < this.mateBlockedIds.length; ++listIndex) {
               if(this.mateBlockedIds[listIndex] == this.selectedPet.petId) {
                  this.materialSuffix = String.valueOf(this.selectedPet.grade) + LoongActivity.instance.getString(R.string.MatingPanel_suffname1);
                  this.materialIndex = 5;
                  return;
               }

               this.materialSuffix = String.valueOf(this.selectedPet.grade) + LoongActivity.instance.getString(R.string.MatingPanel_suffname2);
               this.materialIndex = this.selectedPet.grade - 1;
            }
         } else if(this.selectedPet.grade == 5) {
            for(listIndex = start; listIndex < this.upgradeBlockedIds.length; ++listIndex) {
               if(this.upgradeBlockedIds[listIndex] == this.selectedPet.petId) {
                  this.materialSuffix = String.valueOf(this.selectedPet.grade) + LoongActivity.instance.getString(R.string.MatingPanel_suffname1);
                  this.materialIndex = 6;
                  return;
               }

               this.materialSuffix = String.valueOf(this.selectedPet.grade) + LoongActivity.instance.getString(R.string.MatingPanel_suffname2);
               this.materialIndex = this.selectedPet.grade - 1;
            }
         } else {
            this.materialSuffix = String.valueOf(this.selectedPet.grade) + LoongActivity.instance.getString(R.string.MatingPanel_suffname2);
            this.materialIndex = this.selectedPet.grade - 1;
         }
      } else if(this.panelType == 2) {
         // The upgrade panel uses suffname4 and suffname3 for grade 4, where the mating panel uses
         // suffname1 and suffname2.
         if(this.selectedPet.grade == 4) {
            for(listIndex = start; listIndex < this.mateBlockedIds.length; ++listIndex) {
               if(this.mateBlockedIds[listIndex] == this.selectedPet.petId) {
                  this.materialSuffix = String.valueOf(this.selectedPet.grade) + LoongActivity.instance.getString(R.string.MatingPanel_suffname4);
                  this.materialIndex = 5;
                  return;
               }

               this.materialSuffix = String.valueOf(this.selectedPet.grade) + LoongActivity.instance.getString(R.string.MatingPanel_suffname3);
               this.materialIndex = this.selectedPet.grade - 1;
            }
         } else if(this.selectedPet.grade == 5) {
            for(listIndex = start; listIndex < this.upgradeBlockedIds.length; ++listIndex) {
               if(this.upgradeBlockedIds[listIndex] == this.selectedPet.petId) {
                  this.materialSuffix = String.valueOf(this.selectedPet.grade) + LoongActivity.instance.getString(R.string.MatingPanel_suffname4);
                  this.materialIndex = 6;
                  return;
               }

               // A grade 5 upgrade with no match falls back to suffname2, as grades 1 to 3 do.
               this.materialSuffix = String.valueOf(this.selectedPet.grade) + LoongActivity.instance.getString(R.string.MatingPanel_suffname2);
               this.materialIndex = this.selectedPet.grade - 1;
            }
         } else {
            this.materialSuffix = String.valueOf(this.selectedPet.grade) + LoongActivity.instance.getString(R.string.MatingPanel_suffname2);
            this.materialIndex = this.selectedPet.grade - 1;
         }
      }

   }

   /**
    * Per-frame input and state step. The frame that activates the panel does nothing else, and a
    * ready panel is deactivated.
    */
   @Override
   public final void updateTouch() {
      super.updateTouch();
      this.layout();
      if(this.ready) {
         this.active = false;
      } else if(this.active) {
         switch(this.step) {
         case 1:
            // The script sets state to 2 to start the ceremony. Resetting it to 0 makes the
            // request fire once, and the rest of this frame still runs step 1.
            if(ValueStore.getInt("state") == 2) {
               this.step = 2;
               ValueStore.putInt("state", 0);
            }

            // The script returns a pick by writing the localized MainPet or AssPet text to these
            // keys and the index to mainPetSelectIdx, which both sides read.
            String mainPetTag = ValueStore.getString("mainPet");
            String assPetTag = ValueStore.getString("assPet");
            if(!mainPetTag.equals("") || !assPetTag.equals("")) {
               int selectIndex;
               if(mainPetTag.equals(LoongActivity.instance.getString(R.string.MatingPanel_MainPet))) {
                  selectIndex = ValueStore.getInt("mainPetSelectIdx");
                  // The index refers to the list getPetIds last returned, which is filteredPets
                  // whenever the other side was already chosen.
                  if(this.filteredPets != null) {
                     this.mainPet = (BattleUnit)this.filteredPets.elementAt(selectIndex);
                  } else {
                     this.mainPet = this.matePets[selectIndex];
                  }

                  this.readPetStats(this.mainPet);
                  // Clearing the tag consumes the pick so it is applied only once.
                  ValueStore.putObject("mainPet", "");
                  this.mainPetCard = PetCard.fromPet(this.mainPet);
               }

               if(assPetTag.equals(LoongActivity.instance.getString(R.string.MatingPanel_AssPet))) {
                  selectIndex = ValueStore.getInt("mainPetSelectIdx");
                  if(this.filteredPets != null) {
                     this.assPet = (BattleUnit)this.filteredPets.elementAt(selectIndex);
                  } else {
                     this.assPet = this.assPets[selectIndex];
                  }

                  this.readPetStats(this.assPet);
                  ValueStore.putObject("assPet", "");
                  this.assPetCard = PetCard.fromPet(this.assPet);
               }

               // The material count is recomputed after any pick.
               this.refreshMaterials();
            }

            int touchX = AppHolder.touchStartX;
            int touchY = AppHolder.touchStartY;
            // Hit boxes are 50 by 50 at the positions the last render stored; tapping the side
            // already selected sets selectionChanged to 1.
            if(touchY > this.slotY && touchY < this.slotY + 50) {
               if(touchX > this.mainSlotX && touchX < this.mainSlotX + 50) {
                  if(this.selectedSide == 1) {
                     this.selectionChanged = 1;
                  } else {
                     this.selectionChanged = 0;
                  }

                  this.selectedSide = 1;
               } else if(touchX > this.assSlotX && touchX < this.assSlotX + 50) {
                  if(this.selectedSide == 2) {
                     this.selectionChanged = 1;
                  } else {
                     this.selectionChanged = 0;
                  }

                  this.selectedSide = 2;
               }
            }

            // Keys 2 and 3 toggle the side. In this branch the inner checks never match, so
            // selectionChanged becomes 0.
            if(GameUtil.isKeyPressed(2, true) || GameUtil.isKeyPressed(3, true)) {
               if(this.selectedSide == 1) {
                  if(this.selectedSide == 2) {
                     this.selectionChanged = 1;
                  } else {
                     this.selectionChanged = 0;
                  }

                  this.selectedSide = 2;
               } else {
                  if(this.selectedSide == 1) {
                     this.selectionChanged = 1;
                  } else {
                     this.selectionChanged = 0;
                  }

                  this.selectedSide = 1;
               }
            }
            break;
         case 2:
            // The targets sit 26 pixels apart around the screen centre, at the background's effect
            // height, adjusted for scroll.
            short mainTargetX = (short)(227 + AreaManager.scrollX);
            short targetY = (short)(this.bgY + 144 - AreaManager.scrollBaseY);
            short assTargetX = (short)(253 + AreaManager.scrollX);
            if(!this.initialized) {
               // The pets start at the background's left and right edges, stopped and out of
               // automatic control. Each borrows the sprite of the player's own pet record with
               // the same id when one is found.
               BattleUnit mainSource = GameData.playerData.findPet(this.mainPet.id);
               BattleUnit assSource = GameData.playerData.findPet(this.assPet.id);
               this.mainPet.autoControl = false;
               this.mainPet.setAction((byte)1);
               this.mainPet.posX = (short)(this.bgX + AreaManager.scrollX);
               this.mainPet.posY = targetY;
               this.mainPet.state = 2;
               if(mainSource != null) {
                  this.mainPet.sprite = mainSource.sprite;
               }

               this.mainPet.setVelocity(0, 0);
               this.mainPet.setFacing((byte)1);
               this.assPet.autoControl = false;
               this.assPet.setAction((byte)1);
               this.assPet.posX = (short)(this.bgX + this.background.getWidth(0) - this.assPet.getWidth() + AreaManager.scrollX);
               this.assPet.posY = targetY;
               this.assPet.state = 2;
               if(assSource != null) {
                  this.assPet.sprite = assSource.sprite;
               }

               this.assPet.setVelocity(0, 0);
               this.initialized = true;
            }

            this.mainPet.update();
            this.assPet.update();
            // & does not short-circuit: both pets move every frame, and the phases start only once
            // both have reached their targets.
            if(this.mainPet.moveTo(mainTargetX, targetY) & this.assPet.moveTo(assTargetX, targetY)) {
               // Three phases run off the finished flags. The pet animations play until
               // mainPetAnim finishes, then the effect plays. Once the effect finishes, the pets
               // return to state 5 and automatic control, the selection clears, and step 1 reloads
               // the lists.
               if(!this.mainPetAnim.finished) {
                  this.pendingEffect = stateNone;
                  this.mainPet.setAction((byte)0);
                  this.assPet.setAction((byte)0);
                  this.mainPetAnim.play();
                  this.assPetAnim.play();
               } else if(!this.effectAnim.finished) {
                  this.pendingEffect = nullObject;
                  this.effectAnim.play();
               } else {
                  this.initialized = false;
                  this.mainPetAnim.reset();
                  this.assPetAnim.reset();
                  this.mainPet.setAction((byte)0);
                  this.assPet.setAction((byte)0);
                  this.mainPet.state = 5;
                  this.assPet.state = 5;
                  this.mainPet.autoControl = true;
                  this.assPet.autoControl = true;
                  this.effectAnim.reset();
                  this.pendingEffect = null;
                  this.mainPet = null;
                  this.assPet = null;
                  this.mainPetCard = null;
                  this.assPetCard = null;
                  this.step = 1;
                  // Reloading rebuilds the lists, material count and rates for the next round.
                  this.loadResources();
               }
            }
         }
      } else {
         this.active = true;
      }

   }

   /**
    * Draws the current step. Step 1 also computes and stores the slot and material positions that
    * updateTouch and getState use.
    */
   @Override
   public final void render(Canvas2 canvas) {
      if(this.step == 1) {
         // With bottomLimit 728, (728 - 50) / 4 + 5 gives a row gap of 174.
         int rowGap = (this.bottomLimit - 50) / 4 + 5;
         UiPainter.drawSpacedText(canvas, this.panelTitle);
         int[] icons = this.iconIds;
         icons = this.iconIds;
         icons = this.iconIds;
         UiPainter.drawFrame();
         icons = this.iconIds;
         icons = this.iconIds;
         icons = this.iconIds;
         icons = this.iconIds;
         UiPainter.drawFrame();
         // On the 480-pixel panel the main slot sits at 165 and the assistant slot at 240 + 80 +
         // 35 = 355, with two crossing bars drawn between them.
         this.mainSlotX = this.panelWidth / 4 + 45;
         this.slotY = this.topY + this.slotSize + (this.bottomLimit - rowGap * 2 - this.topY - this.slotSize) / 2 - 40;
         this.assSlotX = this.panelWidth / 2 + (this.panelWidth / 4 - 40) + 35;
         canvas.setColor(UiPainter.colorTable[8]);
         canvas.fillRect(this.panelWidth / 2 + 41, this.slotY + 10, 4, 30);
         canvas.fillRect(this.panelWidth / 2 + 28, this.slotY + 22, 30, 4);
         canvas.setColor(UiPainter.colorTable[4]);
         canvas.drawRect(this.mainSlotX - 8, this.slotY, 68, 50);
         canvas.drawRect(this.assSlotX - 8, this.slotY, 68, 50);
         // PetCard.preload is called for an assistant pet that has no card yet.
         if(this.assPetCard == null && this.assPet != null) {
            BattleUnit pendingPet = this.assPet;
            int assX = this.assSlotX;
            int assY = this.slotY;
            PetCard.preload(pendingPet);
         }

         canvas.setColor(UiPainter.colorTable[8]);
         // An inner rectangle marks the selected side.
         if(this.selectedSide == 1) {
            canvas.drawRect(this.mainSlotX - 7, this.slotY + 1, 66, 48);
         } else if(this.selectedSide == 2) {
            canvas.drawRect(this.assSlotX - 7, this.slotY + 1, 66, 48);
         }

         int textColor = UiPainter.colorTable[10];
         int outlineColor = UiPainter.colorTable[11];
         int nameWidth;
         // A chosen pet shows its slot strip and its name centred above the slot; an empty slot
         // shows the requirement name and a choose prompt below.
         if(this.mainPet != null) {
            drawPetSlot(canvas, this.mainPet, this.mainSlotX, this.slotY);
            nameWidth = canvas.getFont().stringWidth(this.mainPet.name);
            UiPainter.drawTextDefaultStyle(canvas, this.mainPet.name, this.mainSlotX - 8 + 32 - nameWidth / 2, this.slotY - 3, UiPainter.colorTable[10], UiPainter.colorTable[11], 36);
         } else {
            drawPetName(canvas, this.mainPetName, this.mainSlotX, this.slotY, textColor, outlineColor);
            UiPainter.drawTextDefaultStyle(canvas, LoongActivity.instance.getString(R.string.MatingPanel_choiceMainPet), this.mainSlotX - 17, this.slotY + 71, textColor, outlineColor, 36);
         }

         canvas.setColor(UiPainter.colorTable[4]);
         if(this.assPet != null) {
            drawPetSlot(canvas, this.assPet, this.assSlotX, this.slotY);
            nameWidth = canvas.getFont().stringWidth(this.assPet.name);
            UiPainter.drawTextDefaultStyle(canvas, this.assPet.name, this.assSlotX - 8 + 32 - nameWidth / 2, this.slotY - 3, UiPainter.colorTable[10], UiPainter.colorTable[11], 36);
         } else {
            drawPetName(canvas, this.assPetName, this.assSlotX, this.slotY, textColor, outlineColor);
            UiPainter.drawTextDefaultStyle(canvas, LoongActivity.instance.getString(R.string.MatingPanel_choiceAssPet), this.assSlotX - 17, this.slotY + 71, textColor, outlineColor, 36);
         }

         // From here slotY stays 12 pixels above the drawn slots, and updateTouch's hit test and
         // getState read that value until the next frame.
         this.slotY -= 12;
         int statsY = this.bottomLimit - rowGap * 2 + 20;

         // Six stats in two rows of three: entry 4 lands at x 130 + 90 = 220, one 15-pixel row
         // below statsY.
         for(int rateIndex = 0; rateIndex < 6; ++rateIndex) {
            String rateText = String.valueOf(this.rateLabels[rateIndex]) + this.rates[rateIndex];
            PagedText rateLine = new PagedText(rateText, this.panelWidth - 6, -1);
            if(canvas != null) {
               rateLine.draw(canvas, rateIndex % 3 * 90 + 130, statsY + rateIndex / 3 * 15, 16777215, 0);
            }
         }

         int inheritLeft = this.inheritX;
         int inheritTop = this.inheritY;
         int lineHeight = GameUtil.lineHeight;
         int starWidth = canvas.getFont().stringWidth(LoongActivity.instance.getString(R.string.MatingPanel_star));
         drawTitledBox(canvas, LoongActivity.instance.getString(R.string.MatingPanel_caninherit), 370, statsY - 20, starWidth * 8, lineHeight);
         drawTitledBox(canvas, LoongActivity.instance.getString(R.string.MatingPanel_needMaterials), 390, statsY + rowGap - 20, starWidth * 7, lineHeight);
         String materialsText = String.valueOf(LoongActivity.instance.getString(R.string.MatingPanel_Materials)) + this.materialSuffix;
         UiPainter.drawTextDefault(canvas, materialsText, 170, statsY + rowGap - 3, UiPainter.colorTable[10], UiPainter.colorTable[11]);
         // The material box is placed 5 pixels after the end of the materials text.
         this.materialsX = 170 + canvas.getFont().stringWidth(String.valueOf(LoongActivity.instance.getString(R.string.MatingPanel_Materials)) + this.materialSuffix) + 5;
         this.materialsY = statsY + rowGap - 8;
         // With no selected item, the plain style 1 box is drawn.
         if(this.selectedItem != null) {
            drawInheritSlot(canvas, this.selectedItem, this.materialsX, this.materialsY, 3);
         } else {
            drawInheritSlot(canvas, this.selectedItem, this.materialsX, this.materialsY, 1);
         }

         // A nonzero count shows as count/1. A zero draws the 0 in colours 3 and 7, then the / 1
         // after it in the normal colours.
         if(this.materialCount != 0) {
            UiPainter.drawTextDefault(canvas, this.materialCount + "/" + 1, this.materialsX + 25, this.materialsY + 7, UiPainter.colorTable[10], UiPainter.colorTable[11]);
         } else {
            UiPainter.drawTextDefault(canvas, this.materialCount + "", this.materialsX + 25, this.materialsY + 7, UiPainter.colorTable[3], UiPainter.colorTable[7]);
            int zeroWidth = canvas.getFont().stringWidth("0");
            UiPainter.drawTextDefault(canvas, " / " + 1, this.materialsX + 25 + zeroWidth, this.materialsY + 7, UiPainter.colorTable[10], UiPainter.colorTable[11]);
         }
      } else if(this.step == 2) {
         // The ceremony clears the screen and draws the centred background and both pets, then the
         // pet clips centred above each pet's head with scroll removed.
         canvas.setColor(0);
         canvas.fillRect(0, 0, 480, 800);
         this.background.draw(canvas, 0, this.bgX, this.bgY);
         this.mainPet.paint(canvas);
         this.assPet.paint(canvas);
         // stateNone and nullObject are distinct markers, so the pet animations draw in both phases
         // and the effect animation only in the second.
         if(this.pendingEffect == stateNone || this.pendingEffect == nullObject) {
            this.mainPetAnim.drawAt(canvas, this.mainPet.posX + (this.mainPet.getWidth() >> 1) - AreaManager.scrollX, this.mainPet.posY - this.mainPet.getHeight());
            this.assPetAnim.drawAt(canvas, this.assPet.posX + (this.assPet.getWidth() >> 1) - AreaManager.scrollX, this.assPet.posY - this.assPet.getHeight());
         }

         if(this.pendingEffect == nullObject) {
            this.effectAnim.draw(canvas);
         }
      }

   }

   /**
    * Returns the candidate ids for side 1 (main) or any other value (assistant). When the opposite
    * slot is empty it returns the whole list and clears filteredPets; otherwise collectOtherIds
    * leaves out the opposite pet so one pet cannot fill both slots.
    */
   public final int[] getPetIds(int side) {
      if(side == 1) {
         int[] ids;
         int index;
         if(this.assPet == null) {
            this.filteredPets = null;
            ids = new int[this.matePets.length];

            for(index = 0; index < this.matePets.length; ++index) {
               ids[index] = this.matePets[index].id;
            }

            return ids;
         } else {
            ids = this.collectOtherIds(this.matePets, this.assPet);
            return ids;
         }
      } else if(this.mainPet == null) {
         this.filteredPets = null;
         int[] ids = new int[this.assPets.length];

         for(int index = 0; index < this.assPets.length; ++index) {
            ids[index] = this.assPets[index].id;
         }

         return ids;
      } else {
         return this.collectOtherIds(this.assPets, this.mainPet);
      }
   }

   /**
    * Returns, in order, mainSlotX, slotY, assSlotX, selectionState, selectedSide,
    * selectionChanged, emptySide, panelType, lockedSide and materialCount.
    */
   public final int[] getState() {
      if(this.mainPet != null && this.assPet != null) {
         this.selectionState = 3;
      } else if(this.mainPet == null && this.assPet == null) {
         this.selectionState = 0;
      } else if(this.mainPet == null) {
         this.selectionState = 2;
      } else {
         this.selectionState = 1;
      }

      // emptySide names the selected side when it has nothing to choose: an empty list, or a
      // single pet that already fills the other slot.
      byte emptySide = 0;
      if(this.selectedSide == 1) {
         if(this.matePets.length == 0) {
            emptySide = 1;
         } else if(this.matePets.length == 1 && this.assPet != null && this.matePets[0].id == this.assPet.id) {
            emptySide = 1;
         }
      } else if(this.selectedSide == 2) {
         if(this.assPets.length == 0) {
            emptySide = 2;
         } else if(this.assPets.length == 1 && this.mainPet != null && this.assPets[0].id == this.mainPet.id) {
            emptySide = 2;
         }
      }

      byte lockedSide = 0;
      if(this.mainPet == null && this.assPet == null) {
         lockedSide = 0;
      } else {
         if(this.assPet != null && this.assPet.locked) {
            lockedSide = 2;
         }

         // The main pet's lock is checked last, so it wins when both pets are locked.
         if(this.mainPet != null && this.mainPet.locked) {
            lockedSide = 1;
         }
      }

      return new int[]{this.mainSlotX, this.slotY, this.assSlotX, this.selectionState, this.selectedSide, this.selectionChanged, emptySide, this.panelType, lockedSide, this.materialCount};
   }

   /**
    * The script's names for getState and getPetIds.
    */
   public final int[] getValues() {
      return this.getState();
   }

   public final int[] getTime(int side) {
      return this.getPetIds(side);
   }

   /**
    * Needs both pets chosen, since it reads both ids; petBookIndex widens to int.
    */
   public final int[] getSelection() {
      return new int[]{this.petBookIndex, this.mainPet.id, this.assPet.id};
   }
}
