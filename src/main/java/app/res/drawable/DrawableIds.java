/*
 * Gives each drawable resource a named int id that Java code can pass around instead of the
 * resource name. The class holds only public static final int fields, with no methods and no
 * mutable state, so no call order or shared state is involved. The 1806 values start at 2130837504
 * and rise by one per name, in ASCII order of the names, ending at 2130839309, so no two names
 * share a value. As compile-time constants they are copied into each class that reads them, so a
 * changed value reaches that class only after it is recompiled.
 */
package app.res.drawable;

// aapt resource value
public final class DrawableIds {
    /**
     * First entry, at entry index 0. 2130837504 is 0x7F020000: under aapt's id layout the top
     * eight bits hold the package byte 0x7F, the next eight hold the type byte 0x02, and the low
     * 16 bits hold the entry index. Any name's index is therefore its value minus 2130837504;
     * adv_arrow gives 2130837510 - 2130837504 = 6. A value names the intended drawable only when
     * the resource table packaged with the app gives that index to the same name.
     */
    public static final int active_effect = 2130837504;
    /**
     * Every value here is positive and far above 0, so an int holding 0 never equals one of these
     * ids. Because each field is a constant expression, it can serve as a switch case label, and
     * the compiler rejects two labels with the same value in one switch.
     */
    public static final int activity_bg = 2130837505;
    public static final int activity_img = 2130837506;
    public static final int activity_img1 = 2130837507;
    public static final int activity_itembg = 2130837508;
    public static final int activity_title = 2130837509;
    public static final int adv_arrow = 2130837510;
    public static final int adv_treasure = 2130837511;
    /**
     * Names are numbered in plain character order, not numeric order, so advtitle_17_* and
     * advtitle_18_* come before advtitle_1_1. After the shared text advtitle_1, the next character
     * is '7' (0x37) or '8' (0x38), against '_' (0x5F). That is why advtitle_1_1 is 2130837527, one
     * past advtitle_18_9 at 2130837526, and why adding to a value cannot step from one numbered
     * group to the next.
     */
    public static final int advtitle_17_1 = 2130837512;
    public static final int advtitle_17_2 = 2130837513;
    public static final int advtitle_17_3 = 2130837514;
    public static final int advtitle_17_4 = 2130837515;
    public static final int advtitle_17_5 = 2130837516;
    public static final int advtitle_17_6 = 2130837517;
    /**
     * The advtitle_18 run has single-digit suffixes 1 to 9, so inside it advtitle_18_n equals
     * 2130837518 + n - 1; for n = 9 that gives 2130837526, the last entry. The same rule holds for
     * advtitle_17 starting at 2130837512: advtitle_17_6 = 2130837512 + 5 = 2130837517.
     */
    public static final int advtitle_18_1 = 2130837518;
    public static final int advtitle_18_2 = 2130837519;
    public static final int advtitle_18_3 = 2130837520;
    public static final int advtitle_18_4 = 2130837521;
    public static final int advtitle_18_5 = 2130837522;
    public static final int advtitle_18_6 = 2130837523;
    public static final int advtitle_18_7 = 2130837524;
    public static final int advtitle_18_8 = 2130837525;
    public static final int advtitle_18_9 = 2130837526;
    /**
     * advtitle_1_1 to advtitle_1_4 are four contiguous values, 2130837527 to 2130837530. The group
     * whose first number is 23 does not come after the 2_* group, because '3' sorts below '_'.
     * Instead it sits between this run and advtitle_2_1.
     */
    public static final int advtitle_1_1 = 2130837527;
    public static final int advtitle_1_2 = 2130837528;
    public static final int advtitle_1_3 = 2130837529;
    public static final int advtitle_1_4 = 2130837530;
    /**
     * advtitle_23_1 is 2130837531 and advtitle_23_9 is 2130837539, nine values in a row;
     * advtitle_2_1 then starts at 2130837540. For k from 1 to 9, advtitle_23_k is 2130837531 + k -
     * 1. Going past 9 that way lands in the advtitle_2_* group instead.
     */
    public static final int advtitle_23_1 = 2130837531;
    public static final int advtitle_23_2 = 2130837532;
    public static final int advtitle_23_3 = 2130837533;
    public static final int advtitle_23_4 = 2130837534;
    public static final int advtitle_23_5 = 2130837535;
    public static final int advtitle_23_6 = 2130837536;
    public static final int advtitle_23_7 = 2130837537;
    public static final int advtitle_23_8 = 2130837538;
    public static final int advtitle_23_9 = 2130837539;
    /**
     * The runs 2_1..2_4, 3_1..3_3, 4_1..4_6 and 5_1..5_6 stay contiguous because their suffixes
     * are single digits; for instance advtitle_4_6 = advtitle_4_1 + 5 = 2130837547 + 5 =
     * 2130837552. The groups differ in length (4, 3, 6, 6), so no fixed width per group locates
     * their first entries.
     */
    public static final int advtitle_2_1 = 2130837540;
    public static final int advtitle_2_2 = 2130837541;
    public static final int advtitle_2_3 = 2130837542;
    public static final int advtitle_2_4 = 2130837543;
    public static final int advtitle_3_1 = 2130837544;
    public static final int advtitle_3_2 = 2130837545;
    public static final int advtitle_3_3 = 2130837546;
    public static final int advtitle_4_1 = 2130837547;
    public static final int advtitle_4_2 = 2130837548;
    public static final int advtitle_4_3 = 2130837549;
    public static final int advtitle_4_4 = 2130837550;
    public static final int advtitle_4_5 = 2130837551;
    public static final int advtitle_4_6 = 2130837552;
    public static final int advtitle_5_1 = 2130837553;
    public static final int advtitle_5_2 = 2130837554;
    public static final int advtitle_5_3 = 2130837555;
    public static final int advtitle_5_4 = 2130837556;
    public static final int advtitle_5_5 = 2130837557;
    public static final int advtitle_5_6 = 2130837558;
    /**
     * advtitle_elite (2130837559, index 55) follows every advtitle_<digit> name: after advtitle_
     * its next character is 'e' (0x65), which is above every digit.
     */
    public static final int advtitle_elite = 2130837559;
    /**
     * ani_start_0 to ani_start_3 take 2130837560 to 2130837563. The ani_start_small_* run starts
     * right after, at 2130837564, because the digits 0 to 3 sort below '_'. In each run of four,
     * suffix n maps to the run's first value plus n, for n from 0 to 3; ani_start_small_2 =
     * 2130837564 + 2 = 2130837566.
     */
    public static final int ani_start_0 = 2130837560;
    public static final int ani_start_1 = 2130837561;
    public static final int ani_start_2 = 2130837562;
    public static final int ani_start_3 = 2130837563;
    public static final int ani_start_small_0 = 2130837564;
    public static final int ani_start_small_1 = 2130837565;
    public static final int ani_start_small_2 = 2130837566;
    public static final int ani_start_small_3 = 2130837567;
    /**
     * Lone names such as anvil (index 64, 0x40), app_icon and arcade_down belong to no numbered
     * run. Their values only record where the name falls in the sorted list, so under this
     * numbering, adding or removing a name ahead of them would move them.
     */
    public static final int anvil = 2130837568;
    public static final int app_icon = 2130837569;
    public static final int arcade_down = 2130837570;
    public static final int arcade_up = 2130837571;
    /**
     * arrow, arrow_1, arrow_2, arrow_3 and arrow_pressed are adjacent, 2130837572 to 2130837576. A
     * name that is a prefix of another sorts first, and digits sort below letters, so
     * arrow_pressed follows arrow_3.
     */
    public static final int arrow = 2130837572;
    public static final int arrow_1 = 2130837573;
    public static final int arrow_2 = 2130837574;
    public static final int arrow_3 = 2130837575;
    public static final int arrow_pressed = 2130837576;
    /**
     * back (2130837577), back_ground (2130837578) and background_char (2130837579) fall in this
     * order because '_' (0x5F) is below 'g' (0x67). background_char_1 and background_char_2 then
     * follow as 2130837580 and 2130837581.
     */
    public static final int back = 2130837577;
    public static final int back_ground = 2130837578;
    public static final int background_char = 2130837579;
    public static final int background_char_1 = 2130837580;
    public static final int background_char_2 = 2130837581;
    public static final int backtostage = 2130837582;
    public static final int backtostage_p = 2130837583;
    public static final int bag_bg = 2130837584;
    public static final int bag_head = 2130837585;
    public static final int bag_head_1 = 2130837586;
    /**
     * ball (2130837587) and ball2 (2130837588) are consecutive, but ball2 is not ball + 2. A digit
     * in a name has no arithmetic link to the value.
     */
    public static final int ball = 2130837587;
    public static final int ball2 = 2130837588;
    public static final int banner_bottom = 2130837589;
    public static final int banner_head = 2130837590;
    public static final int bao = 2130837591;
    public static final int baoman = 2130837592;
    public static final int battle_fail_text_bg = 2130837593;
    public static final int battle_hp = 2130837594;
    /**
     * battle_job0 to battle_job2 are 2130837595 to 2130837597, and battle_job_panel comes next
     * because '_' sorts above the digits. battle_mp_frame0 to battle_mp_frame4 run from 2130837600
     * to 2130837604, so battle_mp_frame<n> is 2130837600 + n for n from 0 to 4. battle_mp itself
     * sits just before them, at 2130837599.
     */
    public static final int battle_job0 = 2130837595;
    public static final int battle_job1 = 2130837596;
    public static final int battle_job2 = 2130837597;
    public static final int battle_job_panel = 2130837598;
    public static final int battle_mp = 2130837599;
    public static final int battle_mp_frame0 = 2130837600;
    public static final int battle_mp_frame1 = 2130837601;
    public static final int battle_mp_frame2 = 2130837602;
    public static final int battle_mp_frame3 = 2130837603;
    public static final int battle_mp_frame4 = 2130837604;
    public static final int battle_panel = 2130837605;
    /**
     * battlebuff (2130837606) comes after battle_panel (2130837605): at the seventh character, '_'
     * (0x5F) is below 'b' (0x62). So every battle_ name is numbered before every battle<letter>
     * name.
     */
    public static final int battlebuff = 2130837606;
    public static final int battlebuffp = 2130837607;
    public static final int battlelogo = 2130837608;
    /**
     * be_charge0 to be_charge5 are six contiguous values, 2130837609 to 2130837614. With
     * single-digit suffixes only, be_charge0 + n is the value of be_charge<n>.
     */
    public static final int be_charge0 = 2130837609;
    public static final int be_charge1 = 2130837610;
    public static final int be_charge2 = 2130837611;
    public static final int be_charge3 = 2130837612;
    public static final int be_charge4 = 2130837613;
    public static final int be_charge5 = 2130837614;
    /**
     * be_combat20 to be_combat22 have no entries for 0 to 19, so the first value, 2130837615,
     * belongs to suffix 20. be_combat<n> is 2130837615 + n - 20; for 22 that is 2130837617.
     */
    public static final int be_combat20 = 2130837615;
    public static final int be_combat21 = 2130837616;
    public static final int be_combat22 = 2130837617;
    /**
     * Here the suffixes pass 9, and character order splits the sequence. be_dark0 = 2130837618,
     * be_dark1 = 2130837619, be_dark10 = 2130837620 and be_dark2 = 2130837621; be_dark20 to
     * be_dark25 = 2130837622 to 2130837627; be_dark3 to be_dark9 = 2130837628 to 2130837634. So
     * be_dark0 + 2 is be_dark10, not be_dark2. Reaching a given suffix needs the named constant or
     * a lookup table, not addition to be_dark0.
     */
    public static final int be_dark0 = 2130837618;
    public static final int be_dark1 = 2130837619;
    public static final int be_dark10 = 2130837620;
    public static final int be_dark2 = 2130837621;
    public static final int be_dark20 = 2130837622;
    public static final int be_dark21 = 2130837623;
    public static final int be_dark22 = 2130837624;
    public static final int be_dark23 = 2130837625;
    public static final int be_dark24 = 2130837626;
    public static final int be_dark25 = 2130837627;
    public static final int be_dark3 = 2130837628;
    public static final int be_dark4 = 2130837629;
    public static final int be_dark5 = 2130837630;
    public static final int be_dark6 = 2130837631;
    public static final int be_dark7 = 2130837632;
    public static final int be_dark8 = 2130837633;
    public static final int be_dark9 = 2130837634;
    /**
     * be_dragonbreath0 to be_dragonbreath5 are contiguous (2130837635 to 2130837640), unlike the
     * be_dark and be_fire runs around them, because none of their suffixes has two digits.
     */
    public static final int be_dragonbreath0 = 2130837635;
    public static final int be_dragonbreath1 = 2130837636;
    public static final int be_dragonbreath2 = 2130837637;
    public static final int be_dragonbreath3 = 2130837638;
    public static final int be_dragonbreath4 = 2130837639;
    public static final int be_dragonbreath5 = 2130837640;
    /**
     * be_fire mixes one- and two-digit suffixes. Suffixes 0 and 1 are 2130837641 and 2130837642,
     * 10 to 15 are 2130837643 to 2130837648, 2 is 2130837649, 20 to 25 are 2130837650 to
     * 2130837655, and 3 to 5 are 2130837656 to 2130837658. There are no be_fire6 to be_fire9
     * names, and adding 6 to be_fire0 gives 2130837647, which is be_fire14.
     */
    public static final int be_fire0 = 2130837641;
    public static final int be_fire1 = 2130837642;
    public static final int be_fire10 = 2130837643;
    public static final int be_fire11 = 2130837644;
    public static final int be_fire12 = 2130837645;
    public static final int be_fire13 = 2130837646;
    public static final int be_fire14 = 2130837647;
    public static final int be_fire15 = 2130837648;
    public static final int be_fire2 = 2130837649;
    public static final int be_fire20 = 2130837650;
    public static final int be_fire21 = 2130837651;
    public static final int be_fire22 = 2130837652;
    public static final int be_fire23 = 2130837653;
    public static final int be_fire24 = 2130837654;
    public static final int be_fire25 = 2130837655;
    public static final int be_fire3 = 2130837656;
    public static final int be_fire4 = 2130837657;
    public static final int be_fire5 = 2130837658;
    /**
     * be_heal splits the same way: 0 = 2130837659, 1 = 2130837660, 10 = 2130837661, 2 =
     * 2130837662, 20 to 29 = 2130837663 to 2130837672, and 3 to 9 = 2130837673 to 2130837679.
     * Across be_heal3 to be_heal9 the value minus the suffix stays at 2130837670; for be_heal2 it
     * is 2130837660.
     */
    public static final int be_heal0 = 2130837659;
    public static final int be_heal1 = 2130837660;
    public static final int be_heal10 = 2130837661;
    public static final int be_heal2 = 2130837662;
    public static final int be_heal20 = 2130837663;
    public static final int be_heal21 = 2130837664;
    public static final int be_heal22 = 2130837665;
    public static final int be_heal23 = 2130837666;
    public static final int be_heal24 = 2130837667;
    public static final int be_heal25 = 2130837668;
    public static final int be_heal26 = 2130837669;
    public static final int be_heal27 = 2130837670;
    public static final int be_heal28 = 2130837671;
    public static final int be_heal29 = 2130837672;
    public static final int be_heal3 = 2130837673;
    public static final int be_heal4 = 2130837674;
    public static final int be_heal5 = 2130837675;
    public static final int be_heal6 = 2130837676;
    public static final int be_heal7 = 2130837677;
    public static final int be_heal8 = 2130837678;
    public static final int be_heal9 = 2130837679;
    /**
     * be_hurt0 to be_hurt7 are contiguous, 2130837680 to 2130837687, so be_hurt0 + n works for n
     * from 0 to 7. For n = 8 the sum is 2130837688, which is be_ice0.
     */
    public static final int be_hurt0 = 2130837680;
    public static final int be_hurt1 = 2130837681;
    public static final int be_hurt2 = 2130837682;
    public static final int be_hurt3 = 2130837683;
    public static final int be_hurt4 = 2130837684;
    public static final int be_hurt5 = 2130837685;
    public static final int be_hurt6 = 2130837686;
    public static final int be_hurt7 = 2130837687;
    /**
     * be_ice orders as 0 (2130837688), 1 (2130837689), 10 to 15 (2130837690 to 2130837695), then 2
     * to 7 (2130837696 to 2130837701). Within the 2-to-7 stretch the value is 2130837694 + n;
     * be_ice5 = 2130837699.
     */
    public static final int be_ice0 = 2130837688;
    public static final int be_ice1 = 2130837689;
    public static final int be_ice10 = 2130837690;
    public static final int be_ice11 = 2130837691;
    public static final int be_ice12 = 2130837692;
    public static final int be_ice13 = 2130837693;
    public static final int be_ice14 = 2130837694;
    public static final int be_ice15 = 2130837695;
    public static final int be_ice2 = 2130837696;
    public static final int be_ice3 = 2130837697;
    public static final int be_ice4 = 2130837698;
    public static final int be_ice5 = 2130837699;
    public static final int be_ice6 = 2130837700;
    public static final int be_ice7 = 2130837701;
    /**
     * be_light orders as 0, 1, 10 to 16, then 2 to 5. be_light10 = 2130837704, be_light16 =
     * 2130837710 and be_light2 = 2130837711, so the entry right after be_light1 is be_light10, not
     * be_light2.
     */
    public static final int be_light0 = 2130837702;
    public static final int be_light1 = 2130837703;
    public static final int be_light10 = 2130837704;
    public static final int be_light11 = 2130837705;
    public static final int be_light12 = 2130837706;
    public static final int be_light13 = 2130837707;
    public static final int be_light14 = 2130837708;
    public static final int be_light15 = 2130837709;
    public static final int be_light16 = 2130837710;
    public static final int be_light2 = 2130837711;
    public static final int be_light3 = 2130837712;
    public static final int be_light4 = 2130837713;
    public static final int be_light5 = 2130837714;
    /**
     * be_pierce0 to be_pierce4 (2130837715 to 2130837719), be_smite0 to be_smite3 (2130837735 to
     * 2130837738) and be_thunder0 to be_thunder5 (2130837739 to 2130837744) are single-digit runs.
     * In each, suffix n is the run's first value plus n.
     */
    public static final int be_pierce0 = 2130837715;
    public static final int be_pierce1 = 2130837716;
    public static final int be_pierce2 = 2130837717;
    public static final int be_pierce3 = 2130837718;
    public static final int be_pierce4 = 2130837719;
    /**
     * be_slash orders as 0 (2130837720), 1 (2130837721), 10 to 12 (2130837722 to 2130837724), 2
     * (2130837725), 20 to 26 (2130837726 to 2130837732), 3 (2130837733) and 4 (2130837734). So
     * be_slash0 + 3 is be_slash12, not be_slash3.
     */
    public static final int be_slash0 = 2130837720;
    public static final int be_slash1 = 2130837721;
    public static final int be_slash10 = 2130837722;
    public static final int be_slash11 = 2130837723;
    public static final int be_slash12 = 2130837724;
    public static final int be_slash2 = 2130837725;
    public static final int be_slash20 = 2130837726;
    public static final int be_slash21 = 2130837727;
    public static final int be_slash22 = 2130837728;
    public static final int be_slash23 = 2130837729;
    public static final int be_slash24 = 2130837730;
    public static final int be_slash25 = 2130837731;
    public static final int be_slash26 = 2130837732;
    public static final int be_slash3 = 2130837733;
    public static final int be_slash4 = 2130837734;
    public static final int be_smite0 = 2130837735;
    public static final int be_smite1 = 2130837736;
    public static final int be_smite2 = 2130837737;
    public static final int be_smite3 = 2130837738;
    public static final int be_thunder0 = 2130837739;
    public static final int be_thunder1 = 2130837740;
    public static final int be_thunder2 = 2130837741;
    public static final int be_thunder3 = 2130837742;
    public static final int be_thunder4 = 2130837743;
    public static final int be_thunder5 = 2130837744;
    /**
     * beibaoge_suo (2130837745) precedes beibaogekong (2130837746) because '_' sorts below 'k'.
     */
    public static final int beibaoge_suo = 2130837745;
    public static final int beibaogekong = 2130837746;
    /**
     * belle_0 to belle_4 are 2130837747 to 2130837751, and belle_head_0 to belle_head_4 follow as
     * 2130837752 to 2130837756. Both runs have five entries with matching suffixes, so
     * belle_head_n = belle_n + 5; belle_head_3 = 2130837750 + 5 = 2130837755.
     */
    public static final int belle_0 = 2130837747;
    public static final int belle_1 = 2130837748;
    public static final int belle_2 = 2130837749;
    public static final int belle_3 = 2130837750;
    public static final int belle_4 = 2130837751;
    public static final int belle_head_0 = 2130837752;
    public static final int belle_head_1 = 2130837753;
    public static final int belle_head_2 = 2130837754;
    public static final int belle_head_3 = 2130837755;
    public static final int belle_head_4 = 2130837756;
    /**
     * bg_char1, bg_char3, bg_char5 and bg_char55 take the consecutive values 2130837757 to
     * 2130837760 even though their suffixes skip numbers; bg_char55 is only one above bg_char5.
     * bg_chat follows at 2130837761 because 'r' sorts below 't'.
     */
    public static final int bg_char1 = 2130837757;
    public static final int bg_char3 = 2130837758;
    public static final int bg_char5 = 2130837759;
    public static final int bg_char55 = 2130837760;
    public static final int bg_chat = 2130837761;
    public static final int bg_emergency = 2130837762;
    public static final int bg_levelup = 2130837763;
    public static final int bg_pet = 2130837764;
    public static final int bg_petsort = 2130837765;
    public static final int bg_pvp = 2130837766;
    public static final int bg_taskfin = 2130837767;
    public static final int blockeffect = 2130837768;
    public static final int blue_light = 2130837769;
    public static final int blue_tab_normal = 2130837770;
    public static final int blue_tab_selected = 2130837771;
    /**
     * boss_hp1 to boss_hp3 are 2130837772 to 2130837774, and boss_hpbg comes after them at
     * 2130837775 because letters sort above digits. box_1 to box_3 follow as 2130837778 to
     * 2130837780.
     */
    public static final int boss_hp1 = 2130837772;
    public static final int boss_hp2 = 2130837773;
    public static final int boss_hp3 = 2130837774;
    public static final int boss_hpbg = 2130837775;
    public static final int bottom_bar = 2130837776;
    public static final int bottom_bg = 2130837777;
    public static final int box_1 = 2130837778;
    public static final int box_2 = 2130837779;
    public static final int box_3 = 2130837780;
    /**
     * The btn_ names start here at 2130837781 (index 277) and run without a break to btn_zhaomus
     * at 2130837909 (index 405), 129 entries. Pairs such as btn_adventure / btn_adventure_p or
     * btn_bag / btn_bagp sit one apart, because the longer name extends the shorter one and sorts
     * straight after it.
     */
    public static final int btn_adv = 2130837781;
    public static final int btn_adv_1 = 2130837782;
    public static final int btn_adventure = 2130837783;
    public static final int btn_adventure_p = 2130837784;
    public static final int btn_arrow = 2130837785;
    public static final int btn_arrow_1 = 2130837786;
    public static final int btn_autobattle = 2130837787;
    public static final int btn_autobattle_1 = 2130837788;
    public static final int btn_back = 2130837789;
    public static final int btn_back_a = 2130837790;
    public static final int btn_backtogame = 2130837791;
    public static final int btn_backtogamep = 2130837792;
    public static final int btn_bag = 2130837793;
    public static final int btn_bagp = 2130837794;
    public static final int btn_blank = 2130837795;
    public static final int btn_blankp = 2130837796;
    /**
     * btn_camp1, btn_camp1d and btn_camp1p are 2130837797 to 2130837799 in that order, since 'd'
     * is below 'p'. btn_camp2, btn_camp2d and btn_camp2p repeat the pattern at 2130837800 to
     * 2130837802, so the camp2 triple is the camp1 triple plus 3.
     */
    public static final int btn_camp1 = 2130837797;
    public static final int btn_camp1d = 2130837798;
    public static final int btn_camp1p = 2130837799;
    public static final int btn_camp2 = 2130837800;
    public static final int btn_camp2d = 2130837801;
    public static final int btn_camp2p = 2130837802;
    public static final int btn_campfight = 2130837803;
    public static final int btn_campfightp = 2130837804;
    public static final int btn_change = 2130837805;
    public static final int btn_change_p = 2130837806;
    public static final int btn_char = 2130837807;
    public static final int btn_char_p = 2130837808;
    /**
     * btn_close (2130837809) and btn_close_1 (2130837810) differ by one; the _1 suffix plays no
     * part in the value.
     */
    public static final int btn_close = 2130837809;
    public static final int btn_close_1 = 2130837810;
    public static final int btn_common_gift = 2130837811;
    public static final int btn_common_giftp = 2130837812;
    public static final int btn_escort = 2130837813;
    public static final int btn_escort_p = 2130837814;
    public static final int btn_fate_bag = 2130837815;
    public static final int btn_fate_bagp = 2130837816;
    public static final int btn_gift = 2130837817;
    public static final int btn_giftp = 2130837818;
    public static final int btn_goshop = 2130837819;
    public static final int btn_goshop_pressed = 2130837820;
    public static final int btn_help = 2130837821;
    public static final int btn_helpp = 2130837822;
    public static final int btn_home = 2130837823;
    public static final int btn_home_pressed = 2130837824;
    /**
     * The btn_icon_ names form 14 back-to-back pairs, from btn_icon_arena (2130837825) to
     * btn_icon_thiefp (2130837852). The pair at position k, counting from 0, has its plain name at
     * 2130837825 + 2k and its p-ended partner one higher. btn_icon_shop is k = 12, giving
     * 2130837849, and btn_icon_shopp is 2130837850.
     */
    public static final int btn_icon_arena = 2130837825;
    public static final int btn_icon_arenap = 2130837826;
    public static final int btn_icon_boss = 2130837827;
    public static final int btn_icon_bossp = 2130837828;
    public static final int btn_icon_elitestage = 2130837829;
    public static final int btn_icon_elitestagep = 2130837830;
    public static final int btn_icon_equip = 2130837831;
    public static final int btn_icon_equipp = 2130837832;
    public static final int btn_icon_escort = 2130837833;
    public static final int btn_icon_escortp = 2130837834;
    public static final int btn_icon_expball = 2130837835;
    public static final int btn_icon_expballp = 2130837836;
    public static final int btn_icon_faction = 2130837837;
    public static final int btn_icon_factionp = 2130837838;
    public static final int btn_icon_farm = 2130837839;
    public static final int btn_icon_farmp = 2130837840;
    public static final int btn_icon_formation = 2130837841;
    public static final int btn_icon_formationp = 2130837842;
    public static final int btn_icon_lottery = 2130837843;
    public static final int btn_icon_lotteryp = 2130837844;
    public static final int btn_icon_powerup = 2130837845;
    public static final int btn_icon_powerupp = 2130837846;
    public static final int btn_icon_pray = 2130837847;
    public static final int btn_icon_prayp = 2130837848;
    public static final int btn_icon_shop = 2130837849;
    public static final int btn_icon_shopp = 2130837850;
    public static final int btn_icon_thief = 2130837851;
    public static final int btn_icon_thiefp = 2130837852;
    public static final int btn_label = 2130837853;
    public static final int btn_label_p = 2130837854;
    /**
     * btn_light0 to btn_light9 cover all ten single digits, 2130837855 to 2130837864, so
     * btn_light0 + n is correct for n from 0 to 9. Under this ordering, a btn_light10 name would
     * land between btn_light1 and btn_light2, not after btn_light9.
     */
    public static final int btn_light0 = 2130837855;
    public static final int btn_light1 = 2130837856;
    public static final int btn_light2 = 2130837857;
    public static final int btn_light3 = 2130837858;
    public static final int btn_light4 = 2130837859;
    public static final int btn_light5 = 2130837860;
    public static final int btn_light6 = 2130837861;
    public static final int btn_light7 = 2130837862;
    public static final int btn_light8 = 2130837863;
    public static final int btn_light9 = 2130837864;
    public static final int btn_link = 2130837865;
    public static final int btn_linkp = 2130837866;
    public static final int btn_long = 2130837867;
    public static final int btn_long_p = 2130837868;
    public static final int btn_online_prize = 2130837869;
    public static final int btn_online_prizep = 2130837870;
    public static final int btn_payment = 2130837871;
    public static final int btn_paymentp = 2130837872;
    public static final int btn_petsort = 2130837873;
    public static final int btn_petsort_p = 2130837874;
    public static final int btn_pop_cancel = 2130837875;
    public static final int btn_pop_cancel_pressed = 2130837876;
    public static final int btn_pop_sure = 2130837877;
    public static final int btn_pop_sure_pressed = 2130837878;
    public static final int btn_power = 2130837879;
    public static final int btn_power_p = 2130837880;
    /**
     * btn_powup (2130837881), btn_powup_p (2130837882) and btn_powupon (2130837883) follow one
     * another because '_' is below 'o'. So btn_powupon is two above btn_powup, not one, even
     * though it extends that name.
     */
    public static final int btn_powup = 2130837881;
    public static final int btn_powup_p = 2130837882;
    public static final int btn_powupon = 2130837883;
    public static final int btn_quest = 2130837884;
    public static final int btn_quest_p = 2130837885;
    public static final int btn_quitgame = 2130837886;
    public static final int btn_quitgamep = 2130837887;
    public static final int btn_rank_reward = 2130837888;
    public static final int btn_rank_rewardp = 2130837889;
    public static final int btn_refresh = 2130837890;
    public static final int btn_reset = 2130837891;
    public static final int btn_reset_p = 2130837892;
    public static final int btn_reward_preview = 2130837893;
    public static final int btn_reward_previewp = 2130837894;
    /**
     * btn_siginup (2130837895) and btn_signup_p (2130837896) are neighbours by sort order only.
     * The names differ at the fourth letter after btn_, where 'i' sorts below 'n', so neither name
     * extends the other.
     */
    public static final int btn_siginup = 2130837895;
    public static final int btn_signup_p = 2130837896;
    public static final int btn_skill_1 = 2130837897;
    public static final int btn_system_prize = 2130837898;
    public static final int btn_system_prizep = 2130837899;
    public static final int btn_team = 2130837900;
    public static final int btn_team_pressed = 2130837901;
    /**
     * btn_toggle / btn_toggle_sel and btn_tq_d / btn_tq_h are adjacent pairs. The btn_zhaomu
     * triple (2130837907 to 2130837909, with 'd' before 's') ends the btn_ block.
     */
    public static final int btn_toggle = 2130837902;
    public static final int btn_toggle_sel = 2130837903;
    public static final int btn_tq_d = 2130837904;
    public static final int btn_tq_h = 2130837905;
    public static final int btn_vip_bg = 2130837906;
    public static final int btn_zhaomu = 2130837907;
    public static final int btn_zhaomud = 2130837908;
    public static final int btn_zhaomus = 2130837909;
    /**
     * btnformation (2130837910) comes after every btn_ name, because at the fourth character '_'
     * is below 'f'. btnformation_a, btnsend, btntaofa and btnwabao, with their variants, fill
     * 2130837911 to 2130837917.
     */
    public static final int btnformation = 2130837910;
    public static final int btnformation_a = 2130837911;
    public static final int btnsend = 2130837912;
    public static final int btnsend_p = 2130837913;
    public static final int btntaofa = 2130837914;
    public static final int btntaofap = 2130837915;
    public static final int btnwabao = 2130837916;
    public static final int btnwabaop = 2130837917;
    /**
     * The buffattr suffixes sort as text, in the order 11, 12, 14, 16, 17, 18, 33, 5, 8, and take
     * 2130837918 to 2130837926. So buffattr5 (2130837925) is above buffattr33 (2130837924). Code
     * that picks one of these by the number in its name needs its own mapping, since the gap
     * between two values says nothing about the gap between their suffixes.
     */
    public static final int buffattr11 = 2130837918;
    public static final int buffattr12 = 2130837919;
    public static final int buffattr14 = 2130837920;
    public static final int buffattr16 = 2130837921;
    public static final int buffattr17 = 2130837922;
    public static final int buffattr18 = 2130837923;
    public static final int buffattr33 = 2130837924;
    public static final int buffattr5 = 2130837925;
    public static final int buffattr8 = 2130837926;
    public static final int buffattrbg = 2130837927;
    public static final int buzhen = 2130837928;
    public static final int buzhenback = 2130837929;
    /**
     * camp0 to camp6 are 2130837930 to 2130837936, a run where camp<n> = 2130837930 + n. camp_bg
     * and the other camp_ names start at 2130837937 because '_' sorts above the digits.
     */
    public static final int camp0 = 2130837930;
    public static final int camp1 = 2130837931;
    public static final int camp2 = 2130837932;
    public static final int camp3 = 2130837933;
    public static final int camp4 = 2130837934;
    public static final int camp5 = 2130837935;
    public static final int camp6 = 2130837936;
    public static final int camp_bg = 2130837937;
    public static final int camp_blue = 2130837938;
    public static final int camp_red = 2130837939;
    public static final int camp_timer = 2130837940;
    public static final int camp_timerbg = 2130837941;
    public static final int camp_txtbg = 2130837942;
    /**
     * card0 to card5 are contiguous, 2130837943 to 2130837948. cha, cha_anxia and challenge follow
     * at 2130837949 to 2130837951: the bare prefix comes first, then '_' before 'l'.
     */
    public static final int card0 = 2130837943;
    public static final int card1 = 2130837944;
    public static final int card2 = 2130837945;
    public static final int card3 = 2130837946;
    public static final int card4 = 2130837947;
    public static final int card5 = 2130837948;
    public static final int cha = 2130837949;
    public static final int cha_anxia = 2130837950;
    public static final int challenge = 2130837951;
    public static final int char_shadow = 2130837952;
    public static final int charselect_bg = 2130837953;
    /**
     * chat_item through chat_sel_item_p run from 2130837954 to 2130837964. chatbg and chaticon
     * come after them (2130837965 and 2130837966) because '_' is below both 'b' and 'i'.
     */
    public static final int chat_item = 2130837954;
    public static final int chat_item_bg = 2130837955;
    public static final int chat_item_p = 2130837956;
    public static final int chat_motion = 2130837957;
    public static final int chat_motion_p = 2130837958;
    public static final int chat_page = 2130837959;
    public static final int chat_page_p = 2130837960;
    public static final int chat_sel_fate = 2130837961;
    public static final int chat_sel_fate_p = 2130837962;
    public static final int chat_sel_item = 2130837963;
    public static final int chat_sel_item_p = 2130837964;
    public static final int chatbg = 2130837965;
    public static final int chaticon = 2130837966;
    public static final int cheng = 2130837967;
    public static final int closebox = 2130837968;
    /**
     * cloud0 to cloud2 (2130837969 to 2130837971) come before clouds_0 to clouds_3 (2130837972 to
     * 2130837975) because digits sort below 's'. So clouds_n = cloud0 + 3 + n.
     */
    public static final int cloud0 = 2130837969;
    public static final int cloud1 = 2130837970;
    public static final int cloud2 = 2130837971;
    public static final int clouds_0 = 2130837972;
    public static final int clouds_1 = 2130837973;
    public static final int clouds_2 = 2130837974;
    public static final int clouds_3 = 2130837975;
    public static final int coin = 2130837976;
    /**
     * color_bar, color_bar1, color_bar2 and color_bar3 are 2130837977 to 2130837980, so
     * color_bar<n> = color_bar + n for n from 1 to 3.
     */
    public static final int color_bar = 2130837977;
    public static final int color_bar1 = 2130837978;
    public static final int color_bar2 = 2130837979;
    public static final int color_bar3 = 2130837980;
    /**
     * com_head145 (2130837981) comes before combocoin0 because '_' is below 'b'. combocoin0 to
     * combocoin9 then cover every single digit, 2130837982 to 2130837991, so combocoin0 + n is
     * valid for n from 0 to 9.
     */
    public static final int com_head145 = 2130837981;
    public static final int combocoin0 = 2130837982;
    public static final int combocoin1 = 2130837983;
    public static final int combocoin2 = 2130837984;
    public static final int combocoin3 = 2130837985;
    public static final int combocoin4 = 2130837986;
    public static final int combocoin5 = 2130837987;
    public static final int combocoin6 = 2130837988;
    public static final int combocoin7 = 2130837989;
    public static final int combocoin8 = 2130837990;
    public static final int combocoin9 = 2130837991;
    public static final int common_btn = 2130837992;
    public static final int common_btnp = 2130837993;
    /**
     * comp_146 precedes the comp_head run because '1' sorts below 'h'. The comp_head suffixes are
     * in text order: comp_head0 (2130837995) and comp_head1, then comp_head142 upward, with
     * comp_head17 (2130838013) and comp_head35 (2130838014) at the end. So a larger value does not
     * mean a larger suffix.
     */
    public static final int comp_146 = 2130837994;
    public static final int comp_head0 = 2130837995;
    public static final int comp_head1 = 2130837996;
    public static final int comp_head142 = 2130837997;
    public static final int comp_head143 = 2130837998;
    public static final int comp_head144 = 2130837999;
    public static final int comp_head147 = 2130838000;
    public static final int comp_head148 = 2130838001;
    public static final int comp_head149 = 2130838002;
    public static final int comp_head150 = 2130838003;
    public static final int comp_head151 = 2130838004;
    public static final int comp_head152 = 2130838005;
    public static final int comp_head153 = 2130838006;
    public static final int comp_head154 = 2130838007;
    public static final int comp_head158 = 2130838008;
    public static final int comp_head159 = 2130838009;
    public static final int comp_head160 = 2130838010;
    public static final int comp_head163 = 2130838011;
    public static final int comp_head164 = 2130838012;
    public static final int comp_head17 = 2130838013;
    public static final int comp_head35 = 2130838014;
    /**
     * companion0 to companion3 are 2130838015 to 2130838018. companion sorts before comphead
     * because 'a' is below 'h'.
     */
    public static final int companion0 = 2130838015;
    public static final int companion1 = 2130838016;
    public static final int companion2 = 2130838017;
    public static final int companion3 = 2130838018;
    /**
     * The comphead<n> run uses the same 24 suffixes, in the same order, as cp_desc_<n> and
     * cp_name_<n>: 0, 1, 12, 142 to 154, 158 to 161, 163, 164, 17, 35. So for any of these
     * suffixes, cp_desc_<n> = comphead<n> + 30 and cp_name_<n> = cp_desc_<n> + 56. For example,
     * comphead35 = 2130838042 gives cp_desc_35 = 2130838072 and cp_name_35 = 2130838128.
     */
    public static final int comphead0 = 2130838019;
    public static final int comphead1 = 2130838020;
    public static final int comphead12 = 2130838021;
    public static final int comphead142 = 2130838022;
    public static final int comphead143 = 2130838023;
    public static final int comphead144 = 2130838024;
    public static final int comphead145 = 2130838025;
    public static final int comphead146 = 2130838026;
    public static final int comphead147 = 2130838027;
    public static final int comphead148 = 2130838028;
    public static final int comphead149 = 2130838029;
    public static final int comphead150 = 2130838030;
    public static final int comphead151 = 2130838031;
    public static final int comphead152 = 2130838032;
    public static final int comphead153 = 2130838033;
    public static final int comphead154 = 2130838034;
    public static final int comphead158 = 2130838035;
    public static final int comphead159 = 2130838036;
    public static final int comphead160 = 2130838037;
    public static final int comphead161 = 2130838038;
    public static final int comphead163 = 2130838039;
    public static final int comphead164 = 2130838040;
    public static final int comphead17 = 2130838041;
    public static final int comphead35 = 2130838042;
    /**
     * comphead_01 to comphead_03 and comphead_11 to comphead_13 come after comphead35 because '_'
     * sorts above every digit. Their values are 2130838043 to 2130838048, and the zero padding
     * keeps 01, 02, 03 in numeric order.
     */
    public static final int comphead_01 = 2130838043;
    public static final int comphead_02 = 2130838044;
    public static final int comphead_03 = 2130838045;
    public static final int comphead_11 = 2130838046;
    public static final int comphead_12 = 2130838047;
    public static final int comphead_13 = 2130838048;
    public static final int cp_desc_0 = 2130838049;
    public static final int cp_desc_1 = 2130838050;
    public static final int cp_desc_12 = 2130838051;
    public static final int cp_desc_142 = 2130838052;
    public static final int cp_desc_143 = 2130838053;
    public static final int cp_desc_144 = 2130838054;
    public static final int cp_desc_145 = 2130838055;
    public static final int cp_desc_146 = 2130838056;
    public static final int cp_desc_147 = 2130838057;
    public static final int cp_desc_148 = 2130838058;
    public static final int cp_desc_149 = 2130838059;
    public static final int cp_desc_150 = 2130838060;
    public static final int cp_desc_151 = 2130838061;
    public static final int cp_desc_152 = 2130838062;
    public static final int cp_desc_153 = 2130838063;
    public static final int cp_desc_154 = 2130838064;
    public static final int cp_desc_158 = 2130838065;
    public static final int cp_desc_159 = 2130838066;
    public static final int cp_desc_160 = 2130838067;
    public static final int cp_desc_161 = 2130838068;
    public static final int cp_desc_163 = 2130838069;
    public static final int cp_desc_164 = 2130838070;
    public static final int cp_desc_17 = 2130838071;
    public static final int cp_desc_35 = 2130838072;
    /**
     * cp_img_ breaks the offset shared by comphead, cp_desc and cp_name. cp_img_0_1 to cp_img_0_3
     * sit between cp_img_0 and cp_img_1, while cp_img_1_1 to cp_img_1_3 come after cp_img_17
     * because '_' sorts above '7'. As a result, cp_img_0 - cp_desc_0 is 24, cp_img_142 -
     * cp_desc_142 is 27 (2130838079 - 2130838052), and cp_img_35 - cp_desc_35 is 30.
     */
    public static final int cp_img_0 = 2130838073;
    public static final int cp_img_0_1 = 2130838074;
    public static final int cp_img_0_2 = 2130838075;
    public static final int cp_img_0_3 = 2130838076;
    public static final int cp_img_1 = 2130838077;
    public static final int cp_img_12 = 2130838078;
    public static final int cp_img_142 = 2130838079;
    public static final int cp_img_143 = 2130838080;
    public static final int cp_img_144 = 2130838081;
    public static final int cp_img_145 = 2130838082;
    public static final int cp_img_146 = 2130838083;
    public static final int cp_img_147 = 2130838084;
    public static final int cp_img_148 = 2130838085;
    public static final int cp_img_149 = 2130838086;
    public static final int cp_img_150 = 2130838087;
    public static final int cp_img_151 = 2130838088;
    public static final int cp_img_152 = 2130838089;
    public static final int cp_img_153 = 2130838090;
    public static final int cp_img_154 = 2130838091;
    public static final int cp_img_158 = 2130838092;
    public static final int cp_img_159 = 2130838093;
    public static final int cp_img_160 = 2130838094;
    public static final int cp_img_161 = 2130838095;
    public static final int cp_img_163 = 2130838096;
    public static final int cp_img_164 = 2130838097;
    public static final int cp_img_17 = 2130838098;
    public static final int cp_img_1_1 = 2130838099;
    public static final int cp_img_1_2 = 2130838100;
    public static final int cp_img_1_3 = 2130838101;
    public static final int cp_img_35 = 2130838102;
    /**
     * cp_img_blank (2130838103) and cp_img_locked (2130838104) close the cp_img_ run, after all
     * the numbered names, since letters sort above digits and '_'.
     */
    public static final int cp_img_blank = 2130838103;
    public static final int cp_img_locked = 2130838104;
    /**
     * cp_name_<n> spans 2130838105 to 2130838128. cp_name_164 comes before cp_name_17 because '6'
     * is below '7', and cp_name_35 is last because '3' is above '1'.
     */
    public static final int cp_name_0 = 2130838105;
    public static final int cp_name_1 = 2130838106;
    public static final int cp_name_12 = 2130838107;
    public static final int cp_name_142 = 2130838108;
    public static final int cp_name_143 = 2130838109;
    public static final int cp_name_144 = 2130838110;
    public static final int cp_name_145 = 2130838111;
    public static final int cp_name_146 = 2130838112;
    public static final int cp_name_147 = 2130838113;
    public static final int cp_name_148 = 2130838114;
    public static final int cp_name_149 = 2130838115;
    public static final int cp_name_150 = 2130838116;
    public static final int cp_name_151 = 2130838117;
    public static final int cp_name_152 = 2130838118;
    public static final int cp_name_153 = 2130838119;
    public static final int cp_name_154 = 2130838120;
    public static final int cp_name_158 = 2130838121;
    public static final int cp_name_159 = 2130838122;
    public static final int cp_name_160 = 2130838123;
    public static final int cp_name_161 = 2130838124;
    public static final int cp_name_163 = 2130838125;
    public static final int cp_name_164 = 2130838126;
    public static final int cp_name_17 = 2130838127;
    public static final int cp_name_35 = 2130838128;
    /**
     * cplogo (2130838129) follows cp_name_35 because '_' is below 'l'. crit0 to crit3 (2130838130
     * to 2130838133) then come before critbg, which letters place after the digits.
     */
    public static final int cplogo = 2130838129;
    public static final int crit0 = 2130838130;
    public static final int crit1 = 2130838131;
    public static final int crit2 = 2130838132;
    public static final int crit3 = 2130838133;
    public static final int critbg = 2130838134;
    public static final int crystal = 2130838135;
    public static final int csinfo = 2130838136;
    public static final int dao = 2130838137;
    public static final int data = 2130838138;
    /**
     * The dcn_ names run from 2130838139 (index 635) to dcn_yuan at 2130838335 (index 831): 197
     * values with no other prefix in between. The same sort rule applies inside the block, so
     * related names sit together only when they share their leading text.
     */
    public static final int dcn_action_bar_bg = 2130838139;
    public static final int dcn_action_bar_help = 2130838140;
    public static final int dcn_action_bar_xiala = 2130838141;
    public static final int dcn_action_btn_normal = 2130838142;
    public static final int dcn_action_btn_pressed = 2130838143;
    public static final int dcn_all = 2130838144;
    public static final int dcn_anwser = 2130838145;
    public static final int dcn_back_btn_selector = 2130838146;
    public static final int dcn_back_ic = 2130838147;
    public static final int dcn_back_to_game_gray = 2130838148;
    public static final int dcn_back_to_game_light_blue = 2130838149;
    public static final int dcn_badge_number_bg = 2130838150;
    public static final int dcn_bg_dialog = 2130838151;
    public static final int dcn_blue_btn_selector = 2130838152;
    public static final int dcn_btn_arrow = 2130838153;
    public static final int dcn_btn_back_to_game = 2130838154;
    public static final int dcn_btn_blue = 2130838155;
    public static final int dcn_btn_blue_pressed = 2130838156;
    public static final int dcn_btn_divider_blue = 2130838157;
    public static final int dcn_btn_divider_orange = 2130838158;
    public static final int dcn_btn_pay_normal = 2130838159;
    public static final int dcn_btn_pay_pressed = 2130838160;
    public static final int dcn_btn_read_all_disable = 2130838161;
    public static final int dcn_btn_read_all_enable = 2130838162;
    public static final int dcn_btn_webview_close_selector = 2130838163;
    public static final int dcn_button_green = 2130838164;
    public static final int dcn_button_green_choosed = 2130838165;
    public static final int dcn_check_box = 2130838166;
    public static final int dcn_check_box_normal = 2130838167;
    public static final int dcn_dangle_top_up_line = 2130838168;
    public static final int dcn_dj_logo = 2130838169;
    public static final int dcn_edit = 2130838170;
    public static final int dcn_edit_delete = 2130838171;
    public static final int dcn_edit_down = 2130838172;
    public static final int dcn_edit_up = 2130838173;
    public static final int dcn_error_icon = 2130838174;
    public static final int dcn_expand = 2130838175;
    public static final int dcn_float_menu_center_bg = 2130838176;
    public static final int dcn_float_menu_horizontal_divider = 2130838177;
    public static final int dcn_float_menu_vertical_divider = 2130838178;
    /**
     * dcn_floating_icon_blink, _normal and _pressed are 2130838179 to 2130838181. The five
     * dcn_floating_menu_<x> triples that follow start at 2130838183, each taking three values in
     * normal, pressed, selector order. So the normal value of the k-th triple, counting from 0, is
     * 2130838183 + 3k; k = 4 gives 2130838195.
     */
    public static final int dcn_floating_icon_blink = 2130838179;
    public static final int dcn_floating_icon_normal = 2130838180;
    public static final int dcn_floating_icon_pressed = 2130838181;
    public static final int dcn_floating_menu_bg = 2130838182;
    public static final int dcn_floating_menu_center_normal = 2130838183;
    public static final int dcn_floating_menu_center_pressed = 2130838184;
    public static final int dcn_floating_menu_center_selector = 2130838185;
    public static final int dcn_floating_menu_forum_normal = 2130838186;
    public static final int dcn_floating_menu_forum_pressed = 2130838187;
    public static final int dcn_floating_menu_forum_selector = 2130838188;
    public static final int dcn_floating_menu_message_normal = 2130838189;
    public static final int dcn_floating_menu_message_pressed = 2130838190;
    public static final int dcn_floating_menu_message_selector = 2130838191;
    public static final int dcn_floating_menu_prefecture_normal = 2130838192;
    public static final int dcn_floating_menu_prefecture_pressed = 2130838193;
    public static final int dcn_floating_menu_prefecture_selector = 2130838194;
    public static final int dcn_floating_menu_recharge_normal = 2130838195;
    public static final int dcn_floating_menu_recharge_pressed = 2130838196;
    public static final int dcn_floating_menu_recharge_selector = 2130838197;
    public static final int dcn_get_back_choosed = 2130838198;
    public static final int dcn_get_back_unchoosed = 2130838199;
    public static final int dcn_get_code_disable = 2130838200;
    public static final int dcn_hide_user = 2130838201;
    public static final int dcn_icon_bg = 2130838202;
    public static final int dcn_icon_default = 2130838203;
    public static final int dcn_icon_freedback = 2130838204;
    public static final int dcn_icon_go = 2130838205;
    public static final int dcn_icon_progress = 2130838206;
    public static final int dcn_icon_user = 2130838207;
    public static final int dcn_img_chapter_down_normal = 2130838208;
    public static final int dcn_img_chapter_up_normal = 2130838209;
    public static final int dcn_img_help_first_level_divider = 2130838210;
    public static final int dcn_img_help_second_level_divider = 2130838211;
    public static final int dcn_info = 2130838212;
    public static final int dcn_info_bg = 2130838213;
    public static final int dcn_info_title_line = 2130838214;
    public static final int dcn_infoicon = 2130838215;
    public static final int dcn_install_btn_selector = 2130838216;
    public static final int dcn_ledou_ic = 2130838217;
    public static final int dcn_line_listview = 2130838218;
    public static final int dcn_list_installation_normal = 2130838219;
    public static final int dcn_list_installation_pressed = 2130838220;
    public static final int dcn_list_jiantou_zhankai = 2130838221;
    public static final int dcn_list_selected = 2130838222;
    /**
     * dcn_login_box_* spans 2130838223 to 2130838237 in name order. dcn_login_box_logo_02 sits
     * right after dcn_login_box_logo, and dcn_login_box_password_new right after
     * dcn_login_box_password, because each extends the shorter name.
     */
    public static final int dcn_login_box_bg = 2130838223;
    public static final int dcn_login_box_btn_bg = 2130838224;
    public static final int dcn_login_box_btn_pressed = 2130838225;
    public static final int dcn_login_box_input = 2130838226;
    public static final int dcn_login_box_logo = 2130838227;
    public static final int dcn_login_box_logo_02 = 2130838228;
    public static final int dcn_login_box_password = 2130838229;
    public static final int dcn_login_box_password_new = 2130838230;
    public static final int dcn_login_box_pay = 2130838231;
    public static final int dcn_login_box_phone = 2130838232;
    public static final int dcn_login_box_pressed = 2130838233;
    public static final int dcn_login_box_question = 2130838234;
    public static final int dcn_login_box_sms = 2130838235;
    public static final int dcn_login_box_tips_bg = 2130838236;
    public static final int dcn_login_box_user_name = 2130838237;
    public static final int dcn_login_btn = 2130838238;
    public static final int dcn_login_btn_pressed = 2130838239;
    public static final int dcn_login_button_blue = 2130838240;
    public static final int dcn_login_button_blue_choosed = 2130838241;
    public static final int dcn_login_button_lh = 2130838242;
    public static final int dcn_login_button_lh_choosed = 2130838243;
    public static final int dcn_login_button_orange = 2130838244;
    public static final int dcn_login_button_orange_choosed = 2130838245;
    public static final int dcn_login_checkbox = 2130838246;
    public static final int dcn_login_checkbox_choosed = 2130838247;
    public static final int dcn_login_dropdown_selector = 2130838248;
    public static final int dcn_login_group = 2130838249;
    public static final int dcn_login_progress = 2130838250;
    public static final int dcn_login_progress_icon = 2130838251;
    public static final int dcn_login_switch_account_icon = 2130838252;
    public static final int dcn_login_switch_account_selector = 2130838253;
    public static final int dcn_login_tips_warning_icon = 2130838254;
    public static final int dcn_login_title_bg = 2130838255;
    public static final int dcn_login_title_button = 2130838256;
    public static final int dcn_login_title_tag = 2130838257;
    public static final int dcn_logind = 2130838258;
    public static final int dcn_logind_bg = 2130838259;
    public static final int dcn_logo = 2130838260;
    public static final int dcn_money = 2130838261;
    public static final int dcn_more_logo = 2130838262;
    public static final int dcn_msg_bg = 2130838263;
    public static final int dcn_open_user = 2130838264;
    public static final int dcn_orange_btn_selector = 2130838265;
    public static final int dcn_password = 2130838266;
    public static final int dcn_pay_btn_selector = 2130838267;
    public static final int dcn_phone = 2130838268;
    public static final int dcn_phone_register_ic = 2130838269;
    public static final int dcn_pop_up_bg = 2130838270;
    public static final int dcn_pop_up_cancel_btn = 2130838271;
    /**
     * dcn_popup_closed_normal, _pressed and _selector are 2130838272 to 2130838274. The normal,
     * pressed, selector order comes only from their letters, so under this numbering a state word
     * sorting between them would shift _selector up by one.
     */
    public static final int dcn_popup_closed_normal = 2130838272;
    public static final int dcn_popup_closed_pressed = 2130838273;
    public static final int dcn_popup_closed_selector = 2130838274;
    public static final int dcn_progress = 2130838275;
    public static final int dcn_proving = 2130838276;
    public static final int dcn_proving_phone = 2130838277;
    public static final int dcn_proving_phone_choosed = 2130838278;
    public static final int dcn_proving_phone_invisible = 2130838279;
    public static final int dcn_question = 2130838280;
    public static final int dcn_read = 2130838281;
    public static final int dcn_recharge_help_first_level_title_selector = 2130838282;
    public static final int dcn_record_pay_icon = 2130838283;
    public static final int dcn_record_recharge_icon = 2130838284;
    public static final int dcn_retract = 2130838285;
    public static final int dcn_right_arrow = 2130838286;
    public static final int dcn_select_account_item_bg_blue = 2130838287;
    public static final int dcn_select_account_item_bg_grey = 2130838288;
    public static final int dcn_select_account_item_bg_red = 2130838289;
    public static final int dcn_select_account_item_btn_red = 2130838290;
    public static final int dcn_select_account_item_btn_red_pressed = 2130838291;
    public static final int dcn_select_account_item_btn_selector = 2130838292;
    public static final int dcn_select_account_item_delete = 2130838293;
    public static final int dcn_select_account_item_selector = 2130838294;
    public static final int dcn_select_button_green = 2130838295;
    public static final int dcn_select_login_button_blue = 2130838296;
    public static final int dcn_select_login_button_lh = 2130838297;
    public static final int dcn_select_login_button_orange = 2130838298;
    public static final int dcn_select_login_button_proving = 2130838299;
    public static final int dcn_select_login_user_item = 2130838300;
    public static final int dcn_slipswitch_btn = 2130838301;
    public static final int dcn_slipswitch_off = 2130838302;
    public static final int dcn_slipswitch_on = 2130838303;
    /**
     * dcn_step_bg_1 to dcn_step_bg_3 (2130838304 to 2130838306) are followed by dcn_step_focus_1
     * to dcn_step_focus_3 (2130838307 to 2130838309), so dcn_step_focus_n = dcn_step_bg_n + 3 for
     * n from 1 to 3.
     */
    public static final int dcn_step_bg_1 = 2130838304;
    public static final int dcn_step_bg_2 = 2130838305;
    public static final int dcn_step_bg_3 = 2130838306;
    public static final int dcn_step_focus_1 = 2130838307;
    public static final int dcn_step_focus_2 = 2130838308;
    public static final int dcn_step_focus_3 = 2130838309;
    public static final int dcn_tips = 2130838310;
    public static final int dcn_tips_closed_selector = 2130838311;
    public static final int dcn_title_line = 2130838312;
    public static final int dcn_top_up_pape_bg = 2130838313;
    public static final int dcn_transparent = 2130838314;
    public static final int dcn_ucenter_btn_selector = 2130838315;
    /**
     * The four dcn_ucenter_navi_<x> triples (forum, home, more, prefecture) run from 2130838316 to
     * 2130838327 in normal, pressed, selector order. For the k-th triple, counting from 0, normal
     * is 2130838316 + 3k, pressed is one more and selector two more; more (k = 2) has normal
     * 2130838322.
     */
    public static final int dcn_ucenter_navi_forum_normal = 2130838316;
    public static final int dcn_ucenter_navi_forum_pressed = 2130838317;
    public static final int dcn_ucenter_navi_forum_selector = 2130838318;
    public static final int dcn_ucenter_navi_home_normal = 2130838319;
    public static final int dcn_ucenter_navi_home_pressed = 2130838320;
    public static final int dcn_ucenter_navi_home_selector = 2130838321;
    public static final int dcn_ucenter_navi_more_normal = 2130838322;
    public static final int dcn_ucenter_navi_more_pressed = 2130838323;
    public static final int dcn_ucenter_navi_more_selector = 2130838324;
    public static final int dcn_ucenter_navi_prefecture_normal = 2130838325;
    public static final int dcn_ucenter_navi_prefecture_pressed = 2130838326;
    public static final int dcn_ucenter_navi_prefecture_selector = 2130838327;
    public static final int dcn_ucenter_navigationbar_bg = 2130838328;
    public static final int dcn_unread = 2130838329;
    public static final int dcn_user = 2130838330;
    public static final int dcn_user_delete = 2130838331;
    public static final int dcn_user_item_bg = 2130838332;
    public static final int dcn_user_item_choosed_bg = 2130838333;
    public static final int dcn_user_register_ic = 2130838334;
    /**
     * dcn_yuan is the last dcn_ value; denglu follows at 2130838336 because 'c' sorts below 'e'.
     */
    public static final int dcn_yuan = 2130838335;
    public static final int denglu = 2130838336;
    public static final int denglu_x = 2130838337;
    public static final int denglumim = 2130838338;
    public static final int dengluyouxi = 2130838339;
    public static final int dialognamebg = 2130838340;
    public static final int dialogue_bg = 2130838341;
    public static final int dian = 2130838342;
    public static final int dianjijixu = 2130838343;
    public static final int diaoluo = 2130838344;
    public static final int doushenbang = 2130838345;
    public static final int doushenbangbiaoti = 2130838346;
    public static final int doushenbangx = 2130838347;
    public static final int doushendian = 2130838348;
    /**
     * dragon0, dragon1, dragon20, dragon21 and dragon23 take 2130838349 to 2130838353, with no
     * entries for the missing suffixes, so dragon20 is only dragon0 + 2. dragon_state1 and
     * dragon_state2 come next, then dragonball_*, because '_' is below 'b'.
     */
    public static final int dragon0 = 2130838349;
    public static final int dragon1 = 2130838350;
    public static final int dragon20 = 2130838351;
    public static final int dragon21 = 2130838352;
    public static final int dragon23 = 2130838353;
    public static final int dragon_state1 = 2130838354;
    public static final int dragon_state2 = 2130838355;
    public static final int dragonball_title = 2130838356;
    public static final int dragonball_word = 2130838357;
    public static final int duihuakuang = 2130838358;
    public static final int duo0 = 2130838359;
    public static final int duo1 = 2130838360;
    public static final int effect_getprize = 2130838361;
    public static final int effect_levelup = 2130838362;
    public static final int effect_makesuccess = 2130838363;
    public static final int effect_recruit = 2130838364;
    public static final int effect_taskfin = 2130838365;
    public static final int effect_viplvup = 2130838366;
    /**
     * emotion has suffixes 1 to 26, sorted as text. emotion1 = 2130838367, emotion10 to emotion19
     * = 2130838368 to 2130838377, emotion2 = 2130838378, emotion20 to emotion26 = 2130838379 to
     * 2130838385, and emotion3 to emotion9 = 2130838386 to 2130838392. So emotion1 + 1 is
     * emotion10, and value = 2130838383 + n holds only for emotion3 to emotion9.
     */
    public static final int emotion1 = 2130838367;
    public static final int emotion10 = 2130838368;
    public static final int emotion11 = 2130838369;
    public static final int emotion12 = 2130838370;
    public static final int emotion13 = 2130838371;
    public static final int emotion14 = 2130838372;
    public static final int emotion15 = 2130838373;
    public static final int emotion16 = 2130838374;
    public static final int emotion17 = 2130838375;
    public static final int emotion18 = 2130838376;
    public static final int emotion19 = 2130838377;
    public static final int emotion2 = 2130838378;
    public static final int emotion20 = 2130838379;
    public static final int emotion21 = 2130838380;
    public static final int emotion22 = 2130838381;
    public static final int emotion23 = 2130838382;
    public static final int emotion24 = 2130838383;
    public static final int emotion25 = 2130838384;
    public static final int emotion26 = 2130838385;
    public static final int emotion3 = 2130838386;
    public static final int emotion4 = 2130838387;
    public static final int emotion5 = 2130838388;
    public static final int emotion6 = 2130838389;
    public static final int emotion7 = 2130838390;
    public static final int emotion8 = 2130838391;
    public static final int emotion9 = 2130838392;
    /**
     * energy_frame0 to energy_frame4 are 2130838393 to 2130838397. enery_pro and enery_probg,
     * spelled as they stand, come after them because 'g' is below 'y'.
     */
    public static final int energy_frame0 = 2130838393;
    public static final int energy_frame1 = 2130838394;
    public static final int energy_frame2 = 2130838395;
    public static final int energy_frame3 = 2130838396;
    public static final int energy_frame4 = 2130838397;
    public static final int enery_pro = 2130838398;
    public static final int enery_probg = 2130838399;
    /**
     * entergame (2130838400) is followed by entergame_light_0 to entergame_light_7 (2130838401 to
     * 2130838408), so entergame_light_n = entergame + 1 + n. entergamesmall comes last, at
     * 2130838409, since '_' is below 's'.
     */
    public static final int entergame = 2130838400;
    public static final int entergame_light_0 = 2130838401;
    public static final int entergame_light_1 = 2130838402;
    public static final int entergame_light_2 = 2130838403;
    public static final int entergame_light_3 = 2130838404;
    public static final int entergame_light_4 = 2130838405;
    public static final int entergame_light_5 = 2130838406;
    public static final int entergame_light_6 = 2130838407;
    public static final int entergame_light_7 = 2130838408;
    public static final int entergamesmall = 2130838409;
    public static final int equip = 2130838410;
    public static final int equip_bg = 2130838411;
    /**
     * equip_slot_0 to equip_slot_5 are contiguous, 2130838412 to 2130838417. escort1 to escort5
     * follow as 2130838418 to 2130838422, so escort<n> = 2130838417 + n for n from 1 to 5.
     */
    public static final int equip_slot_0 = 2130838412;
    public static final int equip_slot_1 = 2130838413;
    public static final int equip_slot_2 = 2130838414;
    public static final int equip_slot_3 = 2130838415;
    public static final int equip_slot_4 = 2130838416;
    public static final int equip_slot_5 = 2130838417;
    public static final int escort1 = 2130838418;
    public static final int escort2 = 2130838419;
    public static final int escort3 = 2130838420;
    public static final int escort4 = 2130838421;
    public static final int escort5 = 2130838422;
    public static final int escort_bg = 2130838423;
    public static final int escort_headbg = 2130838424;
    public static final int escort_headbg2 = 2130838425;
    /**
     * exp, exp_pro, exp_probg, exp_probg_mask and explvup run from 2130838426 to 2130838430. Each
     * name that extends a shorter one sorts right after it, and explvup is last because '_' is
     * below 'l'.
     */
    public static final int exp = 2130838426;
    public static final int exp_pro = 2130838427;
    public static final int exp_probg = 2130838428;
    public static final int exp_probg_mask = 2130838429;
    public static final int explvup = 2130838430;
    /**
     * face_angry0 and face_angry1 are 2130838431 and 2130838432. face_sleep sorts as 0, 1, 10, 2
     * to 9, so face_sleep2 is 2130838436; face_sleep0 + 2 = 2130838435 is face_sleep10. face_wen0
     * to face_wen9 form a full single-digit run, 2130838444 to 2130838453.
     */
    public static final int face_angry0 = 2130838431;
    public static final int face_angry1 = 2130838432;
    public static final int face_sleep0 = 2130838433;
    public static final int face_sleep1 = 2130838434;
    public static final int face_sleep10 = 2130838435;
    public static final int face_sleep2 = 2130838436;
    public static final int face_sleep3 = 2130838437;
    public static final int face_sleep4 = 2130838438;
    public static final int face_sleep5 = 2130838439;
    public static final int face_sleep6 = 2130838440;
    public static final int face_sleep7 = 2130838441;
    public static final int face_sleep8 = 2130838442;
    public static final int face_sleep9 = 2130838443;
    public static final int face_wen0 = 2130838444;
    public static final int face_wen1 = 2130838445;
    public static final int face_wen2 = 2130838446;
    public static final int face_wen3 = 2130838447;
    public static final int face_wen4 = 2130838448;
    public static final int face_wen5 = 2130838449;
    public static final int face_wen6 = 2130838450;
    public static final int face_wen7 = 2130838451;
    public static final int face_wen8 = 2130838452;
    public static final int face_wen9 = 2130838453;
    public static final int farm_bg = 2130838454;
    public static final int fatebagtitile = 2130838455;
    public static final int fightpower = 2130838456;
    public static final int fightpower_bg = 2130838457;
    public static final int fightpower_bg_p = 2130838458;
    /**
     * flameburn0 to flameburn5 (2130838459 to 2130838464) and flameignite0 to flameignite6
     * (2130838478 to 2130838484) are plain runs. flamedie, between them, sorts as 0, 1, 10, 11,
     * 12, 2 to 9: flamedie2 is 2130838470 and flamedie9 is 2130838477.
     */
    public static final int flameburn0 = 2130838459;
    public static final int flameburn1 = 2130838460;
    public static final int flameburn2 = 2130838461;
    public static final int flameburn3 = 2130838462;
    public static final int flameburn4 = 2130838463;
    public static final int flameburn5 = 2130838464;
    public static final int flamedie0 = 2130838465;
    public static final int flamedie1 = 2130838466;
    public static final int flamedie10 = 2130838467;
    public static final int flamedie11 = 2130838468;
    public static final int flamedie12 = 2130838469;
    public static final int flamedie2 = 2130838470;
    public static final int flamedie3 = 2130838471;
    public static final int flamedie4 = 2130838472;
    public static final int flamedie5 = 2130838473;
    public static final int flamedie6 = 2130838474;
    public static final int flamedie7 = 2130838475;
    public static final int flamedie8 = 2130838476;
    public static final int flamedie9 = 2130838477;
    public static final int flameignite0 = 2130838478;
    public static final int flameignite1 = 2130838479;
    public static final int flameignite2 = 2130838480;
    public static final int flameignite3 = 2130838481;
    public static final int flameignite4 = 2130838482;
    public static final int flameignite5 = 2130838483;
    public static final int flameignite6 = 2130838484;
    public static final int flash = 2130838485;
    public static final int formationborder = 2130838486;
    public static final int formationpoint0 = 2130838487;
    public static final int formationpoint1 = 2130838488;
    public static final int gameitempanel = 2130838489;
    public static final int gameitempanel_sel = 2130838490;
    public static final int gnjs0 = 2130838491;
    public static final int gnjs1 = 2130838492;
    /**
     * goldbag sorts as 0 (2130838493), 1 (2130838494), 10 (2130838495), 11 (2130838496), then 2 to
     * 9 (2130838497 to 2130838504). So goldbag<n> = 2130838495 + n holds only for n from 2 to 9.
     */
    public static final int goldbag0 = 2130838493;
    public static final int goldbag1 = 2130838494;
    public static final int goldbag10 = 2130838495;
    public static final int goldbag11 = 2130838496;
    public static final int goldbag2 = 2130838497;
    public static final int goldbag3 = 2130838498;
    public static final int goldbag4 = 2130838499;
    public static final int goldbag5 = 2130838500;
    public static final int goldbag6 = 2130838501;
    public static final int goldbag7 = 2130838502;
    public static final int goldbag8 = 2130838503;
    public static final int goldbag9 = 2130838504;
    /**
     * gong is 2130838505, and gong1 to gong6 follow as 2130838506 to 2130838511, so gong<n> = gong
     * + n for n from 1 to 6.
     */
    public static final int gong = 2130838505;
    public static final int gong1 = 2130838506;
    public static final int gong2 = 2130838507;
    public static final int gong3 = 2130838508;
    public static final int gong4 = 2130838509;
    public static final int gong5 = 2130838510;
    public static final int gong6 = 2130838511;
    /**
     * goose_big, goose_mid and goose_small each have suffixes 0 to 5 and follow one another in
     * that order, since 'b' < 'm' < 's'. With six entries per group, goose_mid<n> = goose_big<n> +
     * 6 and goose_small<n> = goose_big<n> + 12; goose_small3 = 2130838515 + 12 = 2130838527.
     */
    public static final int goose_big0 = 2130838512;
    public static final int goose_big1 = 2130838513;
    public static final int goose_big2 = 2130838514;
    public static final int goose_big3 = 2130838515;
    public static final int goose_big4 = 2130838516;
    public static final int goose_big5 = 2130838517;
    public static final int goose_mid0 = 2130838518;
    public static final int goose_mid1 = 2130838519;
    public static final int goose_mid2 = 2130838520;
    public static final int goose_mid3 = 2130838521;
    public static final int goose_mid4 = 2130838522;
    public static final int goose_mid5 = 2130838523;
    public static final int goose_small0 = 2130838524;
    public static final int goose_small1 = 2130838525;
    public static final int goose_small2 = 2130838526;
    public static final int goose_small3 = 2130838527;
    public static final int goose_small4 = 2130838528;
    public static final int goose_small5 = 2130838529;
    public static final int griditem_border_sel = 2130838530;
    public static final int gridmenu_equip = 2130838531;
    public static final int gridmenu_equip_p = 2130838532;
    public static final int gridmenu_friend = 2130838533;
    public static final int gridmenu_friend_p = 2130838534;
    public static final int gridmenu_guild = 2130838535;
    public static final int gridmenu_guild_p = 2130838536;
    public static final int gridmenu_home = 2130838537;
    public static final int gridmenu_home_p = 2130838538;
    /**
     * gridmenu_recruit, gridmenu_recruit_p, gridmenu_recruit_tip and gridmenu_recruitp_tip are
     * 2130838539 to 2130838542. 'p' sorts below 't', and every gridmenu_recruit_ name comes before
     * gridmenu_recruitp_ because '_' is below 'p'.
     */
    public static final int gridmenu_recruit = 2130838539;
    public static final int gridmenu_recruit_p = 2130838540;
    public static final int gridmenu_recruit_tip = 2130838541;
    public static final int gridmenu_recruitp_tip = 2130838542;
    public static final int gridmenu_task = 2130838543;
    public static final int gridmenu_task_p = 2130838544;
    public static final int guajishurukuang = 2130838545;
    public static final int guanyu = 2130838546;
    public static final int guoguanjiangli = 2130838547;
    public static final int hammer = 2130838548;
    /**
     * hdcb0 to hdcb3 are contiguous, 2130838549 to 2130838552, so hdcb<n> = 2130838549 + n for n
     * from 0 to 3.
     */
    public static final int hdcb0 = 2130838549;
    public static final int hdcb1 = 2130838550;
    public static final int hdcb2 = 2130838551;
    public static final int hdcb3 = 2130838552;
    public static final int headbg = 2130838553;
    public static final int home_arrow = 2130838554;
    public static final int home_bar = 2130838555;
    public static final int home_barbg = 2130838556;
    public static final int home_bg = 2130838557;
    public static final int home_bg1 = 2130838558;
    public static final int home_bottom = 2130838559;
    /**
     * The home_btn_ names mostly come as a plain name followed by a p-ended name, starting at
     * 2130838560. home_btn_map_p uses '_p' instead. home_btn_sel (2130838574) has no partner; it
     * sits between home_btn_rewardp and home_btn_setting because 'l' is below 't'.
     */
    public static final int home_btn_arena = 2130838560;
    public static final int home_btn_arenap = 2130838561;
    public static final int home_btn_charge = 2130838562;
    public static final int home_btn_chargep = 2130838563;
    public static final int home_btn_earn = 2130838564;
    public static final int home_btn_earnp = 2130838565;
    public static final int home_btn_equip = 2130838566;
    public static final int home_btn_equipp = 2130838567;
    public static final int home_btn_liveness = 2130838568;
    public static final int home_btn_livenessp = 2130838569;
    public static final int home_btn_map = 2130838570;
    public static final int home_btn_map_p = 2130838571;
    public static final int home_btn_reward = 2130838572;
    public static final int home_btn_rewardp = 2130838573;
    public static final int home_btn_sel = 2130838574;
    public static final int home_btn_setting = 2130838575;
    public static final int home_btn_settingp = 2130838576;
    public static final int home_charge_plus = 2130838577;
    public static final int home_charge_plusp = 2130838578;
    public static final int home_energy_pro = 2130838579;
    public static final int home_exp_pro = 2130838580;
    public static final int home_info_bg = 2130838581;
    public static final int home_mask = 2130838582;
    public static final int home_sel_bar = 2130838583;
    /**
     * hpadd0 to hpadd4 are 2130838584 to 2130838588, and hpdec0 to hpdec4 are 2130838589 to
     * 2130838593, so hpdec<n> = hpadd<n> + 5 for n from 0 to 4.
     */
    public static final int hpadd0 = 2130838584;
    public static final int hpadd1 = 2130838585;
    public static final int hpadd2 = 2130838586;
    public static final int hpadd3 = 2130838587;
    public static final int hpadd4 = 2130838588;
    public static final int hpdec0 = 2130838589;
    public static final int hpdec1 = 2130838590;
    public static final int hpdec2 = 2130838591;
    public static final int hpdec3 = 2130838592;
    public static final int hpdec4 = 2130838593;
    public static final int hunt_bg = 2130838594;
    public static final int hunt_btn_auto = 2130838595;
    public static final int hunt_btn_auto_pressed = 2130838596;
    public static final int hunt_btn_suoer = 2130838597;
    public static final int hunt_btn_suoer_p = 2130838598;
    public static final int hunt_dialog = 2130838599;
    public static final int hunt_info_bg = 2130838600;
    public static final int hunt_line = 2130838601;
    public static final int hunt_lock = 2130838602;
    public static final int hunt_press = 2130838603;
    public static final int hunt_pro = 2130838604;
    public static final int hunt_start = 2130838605;
    /**
     * hunt_tab_all, hunt_tab_allp, hunt_tab_b, hunt_tab_bp, hunt_tab_g and hunt_tab_gp take
     * 2130838606 to 2130838611 as three pairs, each plain name one below its p-ended partner.
     */
    public static final int hunt_tab_all = 2130838606;
    public static final int hunt_tab_allp = 2130838607;
    public static final int hunt_tab_b = 2130838608;
    public static final int hunt_tab_bp = 2130838609;
    public static final int hunt_tab_g = 2130838610;
    public static final int hunt_tab_gp = 2130838611;
    public static final int huntbag = 2130838612;
    public static final int huntbag_bg = 2130838613;
    public static final int huntbag_pressed = 2130838614;
    public static final int huobao = 2130838615;
    public static final int husong = 2130838616;
    /**
     * ic_launcher (2130838617) precedes icon (2130838618) because '_' sorts below 'o'. The icon_
     * names follow icon, since a name sorts before its own extensions.
     */
    public static final int ic_launcher = 2130838617;
    public static final int icon = 2130838618;
    public static final int icon_btm_craft = 2130838619;
    public static final int icon_chain = 2130838620;
    public static final int icon_coin = 2130838621;
    public static final int icon_crystal = 2130838622;
    public static final int icon_energy = 2130838623;
    public static final int icon_error = 2130838624;
    public static final int icon_exp = 2130838625;
    public static final int icon_helper = 2130838626;
    public static final int icon_right = 2130838627;
    public static final int icon_shengwang = 2130838628;
    public static final int icon_soul = 2130838629;
    public static final int icon_treasure = 2130838630;
    public static final int img_jdk = 2130838631;
    public static final int img_jdt = 2130838632;
    public static final int img_store_logo = 2130838633;
    public static final int img_type_0 = 2130838634;
    public static final int img_type_1 = 2130838635;
    public static final int injection = 2130838636;
    public static final int injection_silver = 2130838637;
    public static final int input_long = 2130838638;
    public static final int input_long_p = 2130838639;
    public static final int instance_mask = 2130838640;
    public static final int instui_choicebg = 2130838641;
    public static final int instui_choicebg1 = 2130838642;
    public static final int instui_no = 2130838643;
    public static final int instui_nopressed = 2130838644;
    public static final int instui_text = 2130838645;
    public static final int instui_yes = 2130838646;
    public static final int instui_yespressed = 2130838647;
    /**
     * item_bg104, item_bg150 and item_bg99 take 2130838648 to 2130838650 in that order, so the
     * smallest suffix, 99, has the largest value.
     */
    public static final int item_bg104 = 2130838648;
    public static final int item_bg150 = 2130838649;
    public static final int item_bg99 = 2130838650;
    public static final int item_title_bg = 2130838651;
    public static final int item_treasure = 2130838652;
    /**
     * itemchest0 to itemchest6 are contiguous, 2130838653 to 2130838659, so itemchest0 + n is
     * valid for n from 0 to 6.
     */
    public static final int itemchest0 = 2130838653;
    public static final int itemchest1 = 2130838654;
    public static final int itemchest2 = 2130838655;
    public static final int itemchest3 = 2130838656;
    public static final int itemchest4 = 2130838657;
    public static final int itemchest5 = 2130838658;
    public static final int itemchest6 = 2130838659;
    public static final int jiaoseshuxing = 2130838660;
    public static final int jie = 2130838661;
    /**
     * jingyanshu1 to jingyanshu5 are 2130838662 to 2130838666. jingyanshuanniu follows at
     * 2130838667 because letters sort above digits.
     */
    public static final int jingyanshu1 = 2130838662;
    public static final int jingyanshu2 = 2130838663;
    public static final int jingyanshu3 = 2130838664;
    public static final int jingyanshu4 = 2130838665;
    public static final int jingyanshu5 = 2130838666;
    public static final int jingyanshuanniu = 2130838667;
    public static final int jl2 = 2130838668;
    public static final int jl3 = 2130838669;
    public static final int jli2 = 2130838670;
    public static final int jli3 = 2130838671;
    /**
     * js2 and js3 (2130838672 and 2130838673) come before js_arrow0 because digits sort below '_'.
     * The js_ names then fill 2130838674 to 2130838689, with js_suit0 to js_suit2 last.
     */
    public static final int js2 = 2130838672;
    public static final int js3 = 2130838673;
    public static final int js_arrow0 = 2130838674;
    public static final int js_arrow1 = 2130838675;
    public static final int js_item_bg = 2130838676;
    public static final int js_lblbg = 2130838677;
    public static final int js_makeitem_bg = 2130838678;
    public static final int js_makeitem_pro = 2130838679;
    public static final int js_makeitem_probg = 2130838680;
    public static final int js_pro = 2130838681;
    public static final int js_probg = 2130838682;
    public static final int js_res_bg = 2130838683;
    public static final int js_res_headbg = 2130838684;
    public static final int js_res_itembg = 2130838685;
    public static final int js_res_lvup = 2130838686;
    public static final int js_suit0 = 2130838687;
    public static final int js_suit1 = 2130838688;
    public static final int js_suit2 = 2130838689;
    /**
     * jump_star0 to jump_star2 (2130838690 to 2130838692), jumpcoin0 to jumpcoin9 (2130838693 to
     * 2130838702) and jumpgold0 to jumpgold9 (2130838703 to 2130838712) come in that order because
     * '_' < 'c' < 'g'. The last two are full ten-digit runs, so jumpgold<n> = jumpcoin<n> + 10.
     */
    public static final int jump_star0 = 2130838690;
    public static final int jump_star1 = 2130838691;
    public static final int jump_star2 = 2130838692;
    public static final int jumpcoin0 = 2130838693;
    public static final int jumpcoin1 = 2130838694;
    public static final int jumpcoin2 = 2130838695;
    public static final int jumpcoin3 = 2130838696;
    public static final int jumpcoin4 = 2130838697;
    public static final int jumpcoin5 = 2130838698;
    public static final int jumpcoin6 = 2130838699;
    public static final int jumpcoin7 = 2130838700;
    public static final int jumpcoin8 = 2130838701;
    public static final int jumpcoin9 = 2130838702;
    public static final int jumpgold0 = 2130838703;
    public static final int jumpgold1 = 2130838704;
    public static final int jumpgold2 = 2130838705;
    public static final int jumpgold3 = 2130838706;
    public static final int jumpgold4 = 2130838707;
    public static final int jumpgold5 = 2130838708;
    public static final int jumpgold6 = 2130838709;
    public static final int jumpgold7 = 2130838710;
    public static final int jumpgold8 = 2130838711;
    public static final int jumpgold9 = 2130838712;
    public static final int kejiasu = 2130838713;
    public static final int keshouhuo = 2130838714;
    public static final int kezhongzhi = 2130838715;
    public static final int kuang = 2130838716;
    public static final int left_arrow = 2130838717;
    public static final int level_bg = 2130838718;
    public static final int level_bg_l = 2130838719;
    public static final int levelup_arrow = 2130838720;
    public static final int lightcoin = 2130838721;
    public static final int lingqu = 2130838722;
    public static final int lingqu_p = 2130838723;
    public static final int liuchang = 2130838724;
    /**
     * The liveness_ names take 2130838725 to 2130838728, and livenessbar0 follows at 2130838729,
     * because '_' sorts below 'b'. livenessitem_star and livenessitembg come after livenessbar2.
     */
    public static final int liveness_bighalo = 2130838725;
    public static final int liveness_bigstar = 2130838726;
    public static final int liveness_smallhalo = 2130838727;
    public static final int liveness_smallstar = 2130838728;
    public static final int livenessbar0 = 2130838729;
    public static final int livenessbar1 = 2130838730;
    public static final int livenessbar2 = 2130838731;
    public static final int livenessitem_star = 2130838732;
    public static final int livenessitembg = 2130838733;
    /**
     * loading_1 to loading_10 sort as 1, 10, 2 to 9. loading_1 is 2130838734, loading_10 is
     * 2130838735, and loading_2 to loading_9 are 2130838736 to 2130838743. For n from 2 to 9,
     * loading_<n> = loading_1 + n, while loading_1 + 1 is loading_10.
     */
    public static final int loading_1 = 2130838734;
    public static final int loading_10 = 2130838735;
    public static final int loading_2 = 2130838736;
    public static final int loading_3 = 2130838737;
    public static final int loading_4 = 2130838738;
    public static final int loading_5 = 2130838739;
    public static final int loading_6 = 2130838740;
    public static final int loading_7 = 2130838741;
    public static final int loading_8 = 2130838742;
    public static final int loading_9 = 2130838743;
    public static final int lockedflag = 2130838744;
    public static final int login = 2130838745;
    public static final int login_line0 = 2130838746;
    public static final int login_line1 = 2130838747;
    public static final int loginsmall = 2130838748;
    public static final int lottery_bg = 2130838749;
    public static final int lottery_btn_buy = 2130838750;
    public static final int lottery_btn_buyp = 2130838751;
    /**
     * lottery_btn_rate0, rate0p, rate1, rate1p, rate2 and rate2p alternate from 2130838752 to
     * 2130838757. So lottery_btn_rate<k> = 2130838752 + 2k for k from 0 to 2, and its p-ended
     * partner is one higher.
     */
    public static final int lottery_btn_rate0 = 2130838752;
    public static final int lottery_btn_rate0p = 2130838753;
    public static final int lottery_btn_rate1 = 2130838754;
    public static final int lottery_btn_rate1p = 2130838755;
    public static final int lottery_btn_rate2 = 2130838756;
    public static final int lottery_btn_rate2p = 2130838757;
    public static final int lottery_btn_start = 2130838758;
    public static final int lottery_btn_startp = 2130838759;
    public static final int lottery_buy_text = 2130838760;
    public static final int lottery_icon_b = 2130838761;
    public static final int lottery_icon_bp = 2130838762;
    public static final int lottery_icon_s = 2130838763;
    public static final int lottery_normal = 2130838764;
    public static final int lottery_pressed = 2130838765;
    public static final int lottery_title = 2130838766;
    public static final int lvup = 2130838767;
    public static final int mainpage_right = 2130838768;
    public static final int makeitem_arrow = 2130838769;
    public static final int makeitem_bg = 2130838770;
    public static final int makeitem_btn = 2130838771;
    public static final int makeitem_btn_p = 2130838772;
    public static final int makeitem_mask = 2130838773;
    public static final int makitem_title = 2130838774;
    public static final int material = 2130838775;
    public static final int material_1 = 2130838776;
    public static final int mibao_title = 2130838777;
    public static final int mo = 2130838778;
    public static final int modian = 2130838779;
    public static final int mojidi = 2130838780;
    public static final int moneybg = 2130838781;
    public static final int monster_hp = 2130838782;
    public static final int morale_add_icon = 2130838783;
    public static final int morale_warning = 2130838784;
    public static final int moralebg = 2130838785;
    public static final int msg_bg = 2130838786;
    /**
     * nan_fs, nan_kz and nan_sh (2130838787 to 2130838789) and nv_fs, nv_kz and nv_sh (2130838805
     * to 2130838807) have the same three endings in the same order, so each nv_ value is the
     * matching nan_ value plus 18.
     */
    public static final int nan_fs = 2130838787;
    public static final int nan_kz = 2130838788;
    public static final int nan_sh = 2130838789;
    public static final int newcomp_bg = 2130838790;
    public static final int newfunc_light = 2130838791;
    public static final int newfunc_light1 = 2130838792;
    public static final int newicon_credit = 2130838793;
    public static final int newicon_crystal = 2130838794;
    public static final int newicon_energy = 2130838795;
    public static final int newicon_exp = 2130838796;
    public static final int newicon_lightcoin = 2130838797;
    public static final int newicon_money = 2130838798;
    public static final int noticeicon0 = 2130838799;
    public static final int noticeicon1 = 2130838800;
    public static final int noticeicon2 = 2130838801;
    public static final int noticeline = 2130838802;
    public static final int noticepartbg = 2130838803;
    public static final int numbg = 2130838804;
    public static final int nv_fs = 2130838805;
    public static final int nv_kz = 2130838806;
    public static final int nv_sh = 2130838807;
    public static final int obj_btn = 2130838808;
    public static final int obj_btn_pressed = 2130838809;
    public static final int officialweb = 2130838810;
    public static final int officialweb_p = 2130838811;
    public static final int onekey_upgrade = 2130838812;
    public static final int onekey_upgradep = 2130838813;
    /**
     * op1 to op15 sort as 1, 10 to 15, 2 to 9. op1 is 2130838814, op10 to op15 are 2130838815 to
     * 2130838820, and op2 to op9 are 2130838821 to 2130838828. op_effect1 to op_effect9 follow as
     * 2130838829 to 2130838837, so op_effect<n> = 2130838828 + n.
     */
    public static final int op1 = 2130838814;
    public static final int op10 = 2130838815;
    public static final int op11 = 2130838816;
    public static final int op12 = 2130838817;
    public static final int op13 = 2130838818;
    public static final int op14 = 2130838819;
    public static final int op15 = 2130838820;
    public static final int op2 = 2130838821;
    public static final int op3 = 2130838822;
    public static final int op4 = 2130838823;
    public static final int op5 = 2130838824;
    public static final int op6 = 2130838825;
    public static final int op7 = 2130838826;
    public static final int op8 = 2130838827;
    public static final int op9 = 2130838828;
    public static final int op_effect1 = 2130838829;
    public static final int op_effect2 = 2130838830;
    public static final int op_effect3 = 2130838831;
    public static final int op_effect4 = 2130838832;
    public static final int op_effect5 = 2130838833;
    public static final int op_effect6 = 2130838834;
    public static final int op_effect7 = 2130838835;
    public static final int op_effect8 = 2130838836;
    public static final int op_effect9 = 2130838837;
    public static final int openbox = 2130838838;
    /**
     * p01 to p07 are zero-padded, which keeps text order equal to numeric order: p0<n> =
     * 2130838838 + n, so p07 is 2130838845. The unpadded runs such as op and loading_ lack this
     * property.
     */
    public static final int p01 = 2130838839;
    public static final int p02 = 2130838840;
    public static final int p03 = 2130838841;
    public static final int p04 = 2130838842;
    public static final int p05 = 2130838843;
    public static final int p06 = 2130838844;
    public static final int p07 = 2130838845;
    public static final int pao0 = 2130838846;
    public static final int pao1 = 2130838847;
    public static final int pao2 = 2130838848;
    public static final int pao3 = 2130838849;
    public static final int passedflag = 2130838850;
    public static final int pet_gray = 2130838851;
    public static final int pet_selected = 2130838852;
    public static final int petheadbg = 2130838853;
    public static final int petshadow = 2130838854;
    public static final int picbar = 2130838855;
    public static final int picbarbg = 2130838856;
    public static final int picjoin = 2130838857;
    public static final int picmark = 2130838858;
    public static final int picrecruit = 2130838859;
    public static final int picrecruit1 = 2130838860;
    public static final int pls = 2130838861;
    public static final int pmjl0 = 2130838862;
    public static final int pmjl1 = 2130838863;
    /**
     * point is 2130838864, and point0 to point5 follow as 2130838865 to 2130838870, so point<n> =
     * point + 1 + n; point3 = 2130838864 + 4 = 2130838868.
     */
    public static final int point = 2130838864;
    public static final int point0 = 2130838865;
    public static final int point1 = 2130838866;
    public static final int point2 = 2130838867;
    public static final int point3 = 2130838868;
    public static final int point4 = 2130838869;
    public static final int point5 = 2130838870;
    public static final int pop_light = 2130838871;
    public static final int popbg_small = 2130838872;
    public static final int popup_baoxiang = 2130838873;
    public static final int popup_bg = 2130838874;
    public static final int popup_decoration = 2130838875;
    public static final int popup_item_bg = 2130838876;
    public static final int popup_line = 2130838877;
    public static final int popup_mubei = 2130838878;
    public static final int popup_ying = 2130838879;
    /**
     * portal_0 to portal_4 are 2130838880 to 2130838884. powerup0 to powerup5 follow as 2130838885
     * to 2130838890, and powerup_bg comes after them because '_' sorts above digits.
     */
    public static final int portal_0 = 2130838880;
    public static final int portal_1 = 2130838881;
    public static final int portal_2 = 2130838882;
    public static final int portal_3 = 2130838883;
    public static final int portal_4 = 2130838884;
    public static final int powerup0 = 2130838885;
    public static final int powerup1 = 2130838886;
    public static final int powerup2 = 2130838887;
    public static final int powerup3 = 2130838888;
    public static final int powerup4 = 2130838889;
    public static final int powerup5 = 2130838890;
    public static final int powerup_bg = 2130838891;
    /**
     * powerup_dir sorts as 0, 1, 10, 2 to 9: powerup_dir10 is 2130838894, powerup_dir2 is
     * 2130838895 and powerup_dir9 is 2130838902. For n from 2 to 9 the value is 2130838893 + n.
     */
    public static final int powerup_dir0 = 2130838892;
    public static final int powerup_dir1 = 2130838893;
    public static final int powerup_dir10 = 2130838894;
    public static final int powerup_dir2 = 2130838895;
    public static final int powerup_dir3 = 2130838896;
    public static final int powerup_dir4 = 2130838897;
    public static final int powerup_dir5 = 2130838898;
    public static final int powerup_dir6 = 2130838899;
    public static final int powerup_dir7 = 2130838900;
    public static final int powerup_dir8 = 2130838901;
    public static final int powerup_dir9 = 2130838902;
    /**
     * powerup_lock, powerup_lock_d and powerup_lock_p are 2130838903 to 2130838905, with 'd'
     * sorting before 'p'.
     */
    public static final int powerup_lock = 2130838903;
    public static final int powerup_lock_d = 2130838904;
    public static final int powerup_lock_p = 2130838905;
    /**
     * powerup_ref has two two-digit suffixes, so it sorts as 0, 1, 10, 11, 2 to 9. powerup_ref2 is
     * 2130838910, and powerup_ref<n> = 2130838908 + n for n from 2 to 9.
     */
    public static final int powerup_ref0 = 2130838906;
    public static final int powerup_ref1 = 2130838907;
    public static final int powerup_ref10 = 2130838908;
    public static final int powerup_ref11 = 2130838909;
    public static final int powerup_ref2 = 2130838910;
    public static final int powerup_ref3 = 2130838911;
    public static final int powerup_ref4 = 2130838912;
    public static final int powerup_ref5 = 2130838913;
    public static final int powerup_ref6 = 2130838914;
    public static final int powerup_ref7 = 2130838915;
    public static final int powerup_ref8 = 2130838916;
    public static final int powerup_ref9 = 2130838917;
    /**
     * powerup_sel sorts as 0, 1, 10, 2 to 9, like powerup_dir: powerup_sel2 = 2130838921 and
     * powerup_sel9 = 2130838928, so the value is 2130838919 + n for n from 2 to 9.
     */
    public static final int powerup_sel0 = 2130838918;
    public static final int powerup_sel1 = 2130838919;
    public static final int powerup_sel10 = 2130838920;
    public static final int powerup_sel2 = 2130838921;
    public static final int powerup_sel3 = 2130838922;
    public static final int powerup_sel4 = 2130838923;
    public static final int powerup_sel5 = 2130838924;
    public static final int powerup_sel6 = 2130838925;
    public static final int powerup_sel7 = 2130838926;
    public static final int powerup_sel8 = 2130838927;
    public static final int powerup_sel9 = 2130838928;
    /**
     * powerup_up0 to powerup_up9 form a full single-digit run, 2130838929 to 2130838938, so
     * powerup_up0 + n works for every n from 0 to 9. powerup_upbg follows at 2130838939.
     */
    public static final int powerup_up0 = 2130838929;
    public static final int powerup_up1 = 2130838930;
    public static final int powerup_up2 = 2130838931;
    public static final int powerup_up3 = 2130838932;
    public static final int powerup_up4 = 2130838933;
    public static final int powerup_up5 = 2130838934;
    public static final int powerup_up6 = 2130838935;
    public static final int powerup_up7 = 2130838936;
    public static final int powerup_up8 = 2130838937;
    public static final int powerup_up9 = 2130838938;
    public static final int powerup_upbg = 2130838939;
    public static final int powup_slot = 2130838940;
    public static final int prize_alreadyget = 2130838941;
    public static final int prize_canget = 2130838942;
    public static final int prize_get_tmr_btn = 2130838943;
    public static final int prize_get_tmr_btn_p = 2130838944;
    public static final int prizenotify = 2130838945;
    public static final int qdjl0 = 2130838946;
    public static final int qdjl1 = 2130838947;
    public static final int qiandui = 2130838948;
    public static final int qifu_title = 2130838949;
    /**
     * quality2 to quality5 are 2130838950 to 2130838953, so quality<n> = 2130838948 + n. This
     * class has no quality0 or quality1 names.
     */
    public static final int quality2 = 2130838950;
    public static final int quality3 = 2130838951;
    public static final int quality4 = 2130838952;
    public static final int quality5 = 2130838953;
    public static final int quanbulianhua = 2130838954;
    public static final int quanbulianhuaxiao = 2130838955;
    public static final int queding = 2130838956;
    public static final int queding_x = 2130838957;
    public static final int quxiao = 2130838958;
    public static final int quxiao1 = 2130838959;
    public static final int rank_tab_normal = 2130838960;
    public static final int rank_tab_selected = 2130838961;
    /**
     * readyone, readythree and readytwo are 2130838962 to 2130838964 in the letter order of the
     * words as written ('o' before 't', then 'h' before 'w'), not in the order one, two, three.
     */
    public static final int readyone = 2130838962;
    public static final int readythree = 2130838963;
    public static final int readytwo = 2130838964;
    public static final int recruit_coming = 2130838965;
    public static final int red_light = 2130838966;
    public static final int red_panel = 2130838967;
    public static final int red_tab_normal = 2130838968;
    public static final int red_tab_selected = 2130838969;
    public static final int refreshbag = 2130838970;
    public static final int refreshbag_p = 2130838971;
    public static final int renwuchendi = 2130838972;
    public static final int resurrection = 2130838973;
    public static final int resurrection_a = 2130838974;
    public static final int reveng = 2130838975;
    public static final int reveng_p = 2130838976;
    public static final int right_arrow = 2130838977;
    public static final int ring_ball = 2130838978;
    public static final int ring_ball2 = 2130838979;
    public static final int role_bg = 2130838980;
    public static final int role_list_btn = 2130838981;
    public static final int role_list_btnp = 2130838982;
    public static final int rolebg = 2130838983;
    /**
     * rwwc0 to rwwc3 are contiguous, 2130838984 to 2130838987, so rwwc<n> = 2130838984 + n for n
     * from 0 to 3.
     */
    public static final int rwwc0 = 2130838984;
    public static final int rwwc1 = 2130838985;
    public static final int rwwc2 = 2130838986;
    public static final int rwwc3 = 2130838987;
    public static final int scroll_banner = 2130838988;
    public static final int selectserver = 2130838989;
    public static final int setting_bgbar = 2130838990;
    /**
     * shaizi is 2130838991, and shaizi1 to shaizi4 follow as 2130838992 to 2130838995, so
     * shaizi<n> = shaizi + n for n from 1 to 4.
     */
    public static final int shaizi = 2130838991;
    public static final int shaizi1 = 2130838992;
    public static final int shaizi2 = 2130838993;
    public static final int shaizi3 = 2130838994;
    public static final int shaizi4 = 2130838995;
    public static final int shalou = 2130838996;
    public static final int shengwang = 2130838997;
    public static final int shibairenwu = 2130838998;
    public static final int shop_bg = 2130838999;
    public static final int shop_btn_charge = 2130839000;
    public static final int shop_btn_chargep = 2130839001;
    public static final int shop_buy = 2130839002;
    public static final int shop_buyp = 2130839003;
    public static final int shop_itembg_nor = 2130839004;
    public static final int shop_itembg_sel = 2130839005;
    public static final int shop_tab_nor = 2130839006;
    public static final int shop_tab_sel = 2130839007;
    /**
     * showbox0 to showbox4 are 2130839008 to 2130839012, so showbox<n> = 2130839008 + n for n from
     * 0 to 4.
     */
    public static final int showbox0 = 2130839008;
    public static final int showbox1 = 2130839009;
    public static final int showbox2 = 2130839010;
    public static final int showbox3 = 2130839011;
    public static final int showbox4 = 2130839012;
    public static final int shu = 2130839013;
    public static final int shuaman = 2130839014;
    public static final int shuamanxiao = 2130839015;
    public static final int shuaxin = 2130839016;
    public static final int shuaxinxiao = 2130839017;
    /**
     * shurukuang, shurukuang0, shurukuang_xiao, shurukuang_xiao0 and shurukuangda are 2130839018
     * to 2130839022. The bare name comes first, then the digit, then '_', then the letter, since
     * '0' < '_' < 'd'.
     */
    public static final int shurukuang = 2130839018;
    public static final int shurukuang0 = 2130839019;
    public static final int shurukuang_xiao = 2130839020;
    public static final int shurukuang_xiao0 = 2130839021;
    public static final int shurukuangda = 2130839022;
    /**
     * sign_fs, sign_kz and sign_sh (2130839023 to 2130839025) keep the fs, kz, sh order of the
     * nan_ and nv_ names, so sign_<x> = nan_<x> + 236.
     */
    public static final int sign_fs = 2130839023;
    public static final int sign_kz = 2130839024;
    public static final int sign_sh = 2130839025;
    /**
     * signinup_btn_bg0 to signinup_btn_bg2 (2130839026 to 2130839028) come before signinup_prize
     * and signinupbg, because 'b' is below 'p' and '_' is below 'b'.
     */
    public static final int signinup_btn_bg0 = 2130839026;
    public static final int signinup_btn_bg1 = 2130839027;
    public static final int signinup_btn_bg2 = 2130839028;
    public static final int signinup_prize = 2130839029;
    public static final int signinupbg = 2130839030;
    public static final int signup_pro = 2130839031;
    public static final int signup_reward_bg = 2130839032;
    public static final int silver = 2130839033;
    public static final int sjjl0 = 2130839034;
    public static final int sjjl1 = 2130839035;
    /**
     * skill_ball_effect_0 to skill_ball_effect_2 (2130839036 to 2130839038) and
     * skill_burst_effect_0 to skill_burst_effect_3 (2130839039 to 2130839042) are adjacent runs,
     * with 'a' sorting before 'u'. So skill_burst_effect_n = skill_ball_effect_0 + 3 + n.
     */
    public static final int skill_ball_effect_0 = 2130839036;
    public static final int skill_ball_effect_1 = 2130839037;
    public static final int skill_ball_effect_2 = 2130839038;
    public static final int skill_burst_effect_0 = 2130839039;
    public static final int skill_burst_effect_1 = 2130839040;
    public static final int skill_burst_effect_2 = 2130839041;
    public static final int skill_burst_effect_3 = 2130839042;
    public static final int skillnamebg = 2130839043;
    /**
     * speaker_ani_0 to speaker_ani_3 (2130839044 to 2130839047) and speed0 to speed2 (2130839048
     * to 2130839050) are separate runs, each starting at its own 0 entry.
     */
    public static final int speaker_ani_0 = 2130839044;
    public static final int speaker_ani_1 = 2130839045;
    public static final int speaker_ani_2 = 2130839046;
    public static final int speaker_ani_3 = 2130839047;
    public static final int speed0 = 2130839048;
    public static final int speed1 = 2130839049;
    public static final int speed2 = 2130839050;
    public static final int splogo = 2130839051;
    /**
     * The stage_ suffixes 1, 10, 16, 17, 18, 2, 21, 23, 24, 26, 3, 4, 5 take 2130839052 to
     * 2130839064 in that text order. The suffixes have gaps but the values do not: stage_2 is
     * 2130839057, five above stage_1. stage_clear follows at 2130839065.
     */
    public static final int stage_1 = 2130839052;
    public static final int stage_10 = 2130839053;
    public static final int stage_16 = 2130839054;
    public static final int stage_17 = 2130839055;
    public static final int stage_18 = 2130839056;
    public static final int stage_2 = 2130839057;
    public static final int stage_21 = 2130839058;
    public static final int stage_23 = 2130839059;
    public static final int stage_24 = 2130839060;
    public static final int stage_26 = 2130839061;
    public static final int stage_3 = 2130839062;
    public static final int stage_4 = 2130839063;
    public static final int stage_5 = 2130839064;
    public static final int stage_clear = 2130839065;
    /**
     * stageicon_1 to stageicon_8 are contiguous, 2130839066 to 2130839073, so stageicon_<n> =
     * 2130839065 + n. stageicon_passed comes after them, at 2130839074.
     */
    public static final int stageicon_1 = 2130839066;
    public static final int stageicon_2 = 2130839067;
    public static final int stageicon_3 = 2130839068;
    public static final int stageicon_4 = 2130839069;
    public static final int stageicon_5 = 2130839070;
    public static final int stageicon_6 = 2130839071;
    public static final int stageicon_7 = 2130839072;
    public static final int stageicon_8 = 2130839073;
    public static final int stageicon_passed = 2130839074;
    public static final int stagemode_c = 2130839075;
    public static final int stagemode_n = 2130839076;
    public static final int stagestar_black = 2130839077;
    public static final int stagestar_yellow = 2130839078;
    public static final int stamina_bg = 2130839079;
    public static final int star = 2130839080;
    public static final int star_grey = 2130839081;
    public static final int star_yellow = 2130839082;
    /**
     * stjl0 to stjl3 (2130839083 to 2130839086) and stjl_card0 to stjl_card3 (2130839087 to
     * 2130839090) have four entries each, so stjl_card<n> = stjl<n> + 4.
     */
    public static final int stjl0 = 2130839083;
    public static final int stjl1 = 2130839084;
    public static final int stjl2 = 2130839085;
    public static final int stjl3 = 2130839086;
    public static final int stjl_card0 = 2130839087;
    public static final int stjl_card1 = 2130839088;
    public static final int stjl_card2 = 2130839089;
    public static final int stjl_card3 = 2130839090;
    public static final int stjl_card_bg = 2130839091;
    public static final int stjl_light = 2130839092;
    public static final int tab_left = 2130839093;
    public static final int tab_left_pressed = 2130839094;
    public static final int tabpanelsel = 2130839095;
    public static final int tabpanelunsel = 2130839096;
    public static final int taofa_title = 2130839097;
    /**
     * task_btn_get, task_btn_gets, task_btn_go and task_btn_gos are 2130839098 to 2130839101.
     * 'get' sorts before 'go' because 'e' is below 'o', and each s-ended name follows its base.
     */
    public static final int task_btn_get = 2130839098;
    public static final int task_btn_gets = 2130839099;
    public static final int task_btn_go = 2130839100;
    public static final int task_btn_gos = 2130839101;
    public static final int task_con_doing = 2130839102;
    public static final int task_con_fin = 2130839103;
    public static final int task_elite_icon = 2130839104;
    public static final int task_finish = 2130839105;
    public static final int task_finished = 2130839106;
    public static final int task_finished_pressed = 2130839107;
    public static final int task_lesser_icon = 2130839108;
    public static final int task_major_icon = 2130839109;
    public static final int task_new = 2130839110;
    public static final int task_new_pressed = 2130839111;
    public static final int task_tab_normal = 2130839112;
    public static final int task_tab_selected = 2130839113;
    public static final int task_title = 2130839114;
    public static final int task_title_bg = 2130839115;
    public static final int taskbg = 2130839116;
    public static final int tbjs0 = 2130839117;
    public static final int tbjs1 = 2130839118;
    public static final int text_mask = 2130839119;
    public static final int text_tq = 2130839120;
    public static final int tf0 = 2130839121;
    public static final int tf1 = 2130839122;
    public static final int tfphoto1 = 2130839123;
    public static final int tfphoto2 = 2130839124;
    public static final int tfphoto3 = 2130839125;
    public static final int tfphoto4 = 2130839126;
    public static final int tfphoto5 = 2130839127;
    public static final int thief_pro = 2130839128;
    public static final int thief_pro1 = 2130839129;
    public static final int thief_probg = 2130839130;
    public static final int tiaoguo = 2130839131;
    public static final int tiaoguox = 2130839132;
    public static final int tiaozhananxia = 2130839133;
    public static final int tiaozhanda = 2130839134;
    public static final int tip_bg = 2130839135;
    /**
     * tip_frame0 to tip_frame6 are 2130839136 to 2130839142, a plain run. tiparrow_0 to tiparrow_3
     * come later (2130839145 to 2130839148) because the 'a' in tiparrow sorts above the '_' in
     * tip_.
     */
    public static final int tip_frame0 = 2130839136;
    public static final int tip_frame1 = 2130839137;
    public static final int tip_frame2 = 2130839138;
    public static final int tip_frame3 = 2130839139;
    public static final int tip_frame4 = 2130839140;
    public static final int tip_frame5 = 2130839141;
    public static final int tip_frame6 = 2130839142;
    public static final int tip_icon = 2130839143;
    public static final int tip_num_bg = 2130839144;
    public static final int tiparrow_0 = 2130839145;
    public static final int tiparrow_1 = 2130839146;
    public static final int tiparrow_2 = 2130839147;
    public static final int tiparrow_3 = 2130839148;
    public static final int tippro = 2130839149;
    public static final int tippro_bg = 2130839150;
    public static final int title_bar = 2130839151;
    public static final int title_bg = 2130839152;
    public static final int title_camp = 2130839153;
    public static final int title_chat = 2130839154;
    public static final int title_emergence = 2130839155;
    /**
     * title_fs, title_kz and title_sh are not contiguous (2130839156, 2130839158 and 2130839163)
     * because other title_ names sort between them. Unlike the nan_, nv_ and sign_ triples, no
     * single offset maps one of them to the next.
     */
    public static final int title_fs = 2130839156;
    public static final int title_home = 2130839157;
    public static final int title_kz = 2130839158;
    public static final int title_loot = 2130839159;
    public static final int title_notice = 2130839160;
    public static final int title_powerup = 2130839161;
    public static final int title_pvp = 2130839162;
    public static final int title_sh = 2130839163;
    public static final int title_shop = 2130839164;
    public static final int title_signinup = 2130839165;
    public static final int titlebg = 2130839166;
    public static final int tongguan = 2130839167;
    public static final int topbtn_signinup = 2130839168;
    public static final int topbtn_signinup_p = 2130839169;
    public static final int unitpro_bar = 2130839170;
    public static final int unitpro_bg = 2130839171;
    public static final int unpassedflag = 2130839172;
    public static final int upgrade = 2130839173;
    public static final int upgrade_arrow = 2130839174;
    public static final int upgrade_p = 2130839175;
    public static final int upgrade_title = 2130839176;
    /**
     * v0, v1, v4, v7 and v9 take the consecutive values 2130839177 to 2130839181 despite the gaps
     * in their digits, so v4 is v0 + 2, not v0 + 4.
     */
    public static final int v0 = 2130839177;
    public static final int v1 = 2130839178;
    public static final int v4 = 2130839179;
    public static final int v7 = 2130839180;
    public static final int v9 = 2130839181;
    public static final int vip = 2130839182;
    /**
     * vip_0 to vip_9 form a full run, 2130839183 to 2130839192, so vip_<n> = 2130839183 + n for
     * every n from 0 to 9. vip is 2130839182, one below vip_0, and the longer vip_ names follow
     * vip_9.
     */
    public static final int vip_0 = 2130839183;
    public static final int vip_1 = 2130839184;
    public static final int vip_2 = 2130839185;
    public static final int vip_3 = 2130839186;
    public static final int vip_4 = 2130839187;
    public static final int vip_5 = 2130839188;
    public static final int vip_6 = 2130839189;
    public static final int vip_7 = 2130839190;
    public static final int vip_8 = 2130839191;
    public static final int vip_9 = 2130839192;
    public static final int vip_charge_button = 2130839193;
    public static final int vip_charge_button_p = 2130839194;
    public static final int vip_charge_logo_1 = 2130839195;
    public static final int vip_charge_logo_2 = 2130839196;
    public static final int vip_charge_logo_3 = 2130839197;
    public static final int vip_charge_title = 2130839198;
    public static final int vip_icon = 2130839199;
    public static final int vip_number = 2130839200;
    public static final int vip_text = 2130839201;
    /**
     * vn0 to vn9 form another full run, 2130839202 to 2130839211, so vn<n> = 2130839202 + n. It
     * starts 19 above vip_0.
     */
    public static final int vn0 = 2130839202;
    public static final int vn1 = 2130839203;
    public static final int vn2 = 2130839204;
    public static final int vn3 = 2130839205;
    public static final int vn4 = 2130839206;
    public static final int vn5 = 2130839207;
    public static final int vn6 = 2130839208;
    public static final int vn7 = 2130839209;
    public static final int vn8 = 2130839210;
    public static final int vn9 = 2130839211;
    /**
     * voice_1 to voice_4 are 2130839212 to 2130839215, so voice_<n> = 2130839211 + n.
     */
    public static final int voice_1 = 2130839212;
    public static final int voice_2 = 2130839213;
    public static final int voice_3 = 2130839214;
    public static final int voice_4 = 2130839215;
    /**
     * wa sorts as 0, 1, 10, 11, 12, 2 to 9: wa10 is 2130839218, wa2 is 2130839221 and wa9 is
     * 2130839228, so wa0 + 2 gives wa10. wa_shade follows at 2130839229 because '_' sorts above
     * digits.
     */
    public static final int wa0 = 2130839216;
    public static final int wa1 = 2130839217;
    public static final int wa10 = 2130839218;
    public static final int wa11 = 2130839219;
    public static final int wa12 = 2130839220;
    public static final int wa2 = 2130839221;
    public static final int wa3 = 2130839222;
    public static final int wa4 = 2130839223;
    public static final int wa5 = 2130839224;
    public static final int wa6 = 2130839225;
    public static final int wa7 = 2130839226;
    public static final int wa8 = 2130839227;
    public static final int wa9 = 2130839228;
    public static final int wa_shade = 2130839229;
    public static final int wabao_title = 2130839230;
    /**
     * wabaobg1 to wabaobg5 (2130839231 to 2130839235) and wabaobgp1 to wabaobgp5 (2130839236 to
     * 2130839240) have five entries each, so wabaobgp<n> = wabaobg<n> + 5.
     */
    public static final int wabaobg1 = 2130839231;
    public static final int wabaobg2 = 2130839232;
    public static final int wabaobg3 = 2130839233;
    public static final int wabaobg4 = 2130839234;
    public static final int wabaobg5 = 2130839235;
    public static final int wabaobgp1 = 2130839236;
    public static final int wabaobgp2 = 2130839237;
    public static final int wabaobgp3 = 2130839238;
    public static final int wabaobgp4 = 2130839239;
    public static final int wabaobgp5 = 2130839240;
    public static final int warning0 = 2130839241;
    public static final int warning1 = 2130839242;
    public static final int warning2 = 2130839243;
    public static final int warning3 = 2130839244;
    public static final int warningbg = 2130839245;
    /**
     * wb0 is 2130839246, and wbphoto1 to wbphoto5 follow as 2130839247 to 2130839251. That run
     * matches tfphoto1 to tfphoto5 (2130839123 to 2130839127) in length, so wbphoto<n> =
     * tfphoto<n> + 124.
     */
    public static final int wb0 = 2130839246;
    public static final int wbphoto1 = 2130839247;
    public static final int wbphoto2 = 2130839248;
    public static final int wbphoto3 = 2130839249;
    public static final int wbphoto4 = 2130839250;
    public static final int wbphoto5 = 2130839251;
    public static final int weihu = 2130839252;
    public static final int weikaikentudi = 2130839253;
    public static final int weixuandi = 2130839254;
    public static final int weixuandi1 = 2130839255;
    public static final int word_hu = 2130839256;
    public static final int word_song = 2130839257;
    public static final int xianli = 2130839258;
    public static final int xianqibang = 2130839259;
    public static final int xiaomifill = 2130839260;
    /**
     * xshjl0, xshjl1, xsjl0 and xsjl1 are 2130839261 to 2130839264. 'h' is below 'j', so both
     * xshjl entries come first.
     */
    public static final int xshjl0 = 2130839261;
    public static final int xshjl1 = 2130839262;
    public static final int xsjl0 = 2130839263;
    public static final int xsjl1 = 2130839264;
    public static final int xuanshang = 2130839265;
    public static final int xuanshangleixing = 2130839266;
    public static final int xuanxiu = 2130839267;
    public static final int xuanxiugong = 2130839268;
    public static final int xuanxiugong_p = 2130839269;
    public static final int xuanxiuxiao = 2130839270;
    public static final int xuanze = 2130839271;
    public static final int xuanzerenwu = 2130839272;
    public static final int xuanzhongguangbian = 2130839273;
    public static final int yaoqianshu = 2130839274;
    public static final int yaoqianshutaitou = 2130839275;
    public static final int yilingqu = 2130839276;
    public static final int yishou = 2130839277;
    public static final int yitongguan = 2130839278;
    public static final int youxiang = 2130839279;
    public static final int youxizhanghao = 2130839280;
    public static final int ysz = 2130839281;
    public static final int ysz_l = 2130839282;
    public static final int zaici = 2130839283;
    public static final int zairu = 2130839284;
    public static final int zairu1 = 2130839285;
    public static final int zairu2 = 2130839286;
    /**
     * zdsb0 to zdsb3 (2130839287 to 2130839290) and zdsl0 to zdsl3 (2130839291 to 2130839294) have
     * four entries each, so zdsl<n> = zdsb<n> + 4.
     */
    public static final int zdsb0 = 2130839287;
    public static final int zdsb1 = 2130839288;
    public static final int zdsb2 = 2130839289;
    public static final int zdsb3 = 2130839290;
    public static final int zdsl0 = 2130839291;
    public static final int zdsl1 = 2130839292;
    public static final int zdsl2 = 2130839293;
    public static final int zdsl3 = 2130839294;
    /**
     * zhaocaishu1 to zhaocaishu5 are 2130839295 to 2130839299, so zhaocaishu<n> = 2130839294 + n.
     * zhaocaishuanniu follows at 2130839300 because letters sort above digits.
     */
    public static final int zhaocaishu1 = 2130839295;
    public static final int zhaocaishu2 = 2130839296;
    public static final int zhaocaishu3 = 2130839297;
    public static final int zhaocaishu4 = 2130839298;
    public static final int zhaocaishu5 = 2130839299;
    public static final int zhaocaishuanniu = 2130839300;
    public static final int zhongzhidikuang = 2130839301;
    public static final int zhongzhidikuangxiao = 2130839302;
    public static final int zhongzi = 2130839303;
    public static final int zhongzip = 2130839304;
    public static final int zhuce = 2130839305;
    public static final int zhuce_x = 2130839306;
    public static final int zhucezhanghao = 2130839307;
    public static final int zxjl0 = 2130839308;
    /**
     * Last entry: 2130839309 - 2130837504 = 1805, entry index 0x70D, so indexes 0 through 1805 are
     * in use. The low 16 bits allow indexes up to 0xFFFF, which is a value of 2130903039. That is
     * still below Integer.MAX_VALUE (2147483647), so no id of this type can overflow an int.
     */
    public static final int zxjl1 = 2130839309;
}
