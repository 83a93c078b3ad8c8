/*
 * Parses a small markup language into wrapped lines of coloured, tagged segments, then draws one
 * page of those lines at a time. The constructor must run parseMarkup before paginate. parseMarkup
 * fills the parallel arrays lines, colors and tags, one row per visual line and one column per
 * segment, and records per-row widths. paginate reads those rows to work out lines per page, the
 * page count and a fallback widest width. Every draw overload hands off to drawPage with different
 * colours and outline modes. drawPage uses currentPage to choose rows and highlight to choose
 * which segments get an underline.
 */
package com.galvoria.ui;

import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import com.mibetra.brave.scene.ChatPanel;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;

import java.util.Hashtable;
import java.util.Vector;

public final class PagedText {
    /**
     * Indexed [row][segment], in step with colors and tags. A color of -1 means the segment had no
     * colour markup.
     */
    public String[][] lines;
    public int width;
    private GraphicsState font;
    public int linesPerPage;
    private int[][] colors;
    private String[][] tags;
    /**
     * Segments whose tag equals this string are underlined. The empty string turns underlining
     * off.
     */
    private String highlight = "";
    private int pageCount;
    private int currentPage;
    /**
     * Pixel widths measured while wrapping. Each emotion counts as 14 px, and markup characters
     * add nothing.
     */
    private int[] lineWidths;
    /**
     * Width of the widest row with its segments joined, measured by paginate with the font. Used
     * only as a fallback.
     */
    private int maxWidth;
    private int lineHeight;
    private int pageHeight;

    public PagedText() {
    }

    public PagedText(String markupText, int lineWidth, int pageHeight) {
        this(markupText, lineWidth, pageHeight, GameUtil.defaultFont);
    }

    public PagedText(String markupText, int lineWidth, int pageHeight, GraphicsState font) {
        this.width = lineWidth;
        this.pageHeight = pageHeight;
        this.font = font;
        // This height is used both for rows per page and for the vertical step between rows.
        this.lineHeight = font.getHeight() + 2;
        this.parseMarkup(markupText, lineWidth);
        this.paginate(pageHeight);
    }

    private void paginate(int pageHeight) {
        // A pageHeight of -1 puts every line on one page. Example: pageHeight 100 with lineHeight
        // 18 gives 5 lines per page, so 12 lines make 2 full pages plus 1, which is 3 pages.
        if (pageHeight == -1) {
            this.linesPerPage = this.lines.length;
        } else {
            this.linesPerPage = pageHeight / this.lineHeight;
        }

        // Zero lines per page happens when the page is shorter than one line, or with -1 and no
        // lines. In that case pageCount is 0, and the divisions below are never reached.
        if (this.linesPerPage == 0) {
            this.pageCount = 0;
        } else {
            this.pageCount = this.lines.length / this.linesPerPage;
            if (this.lines.length % this.linesPerPage != 0) {
                ++this.pageCount;
            }
        }

        this.currentPage = 0;
        this.maxWidth = 0;

        // Emotion segments are measured here as their literal "#NN" text, unlike the 14 px used
        // while parsing.
        for (int i = 0; i < this.lines.length; ++i) {
            String s;
            if (i >= this.colors.length) {
                s = "";
            } else {
                s = "";

                for (int j = 0; j < this.lines[i].length; ++j) {
                    s = s + this.lines[i][j];
                }
            }

            int textWidth = this.font.stringWidth(s);
            if (textWidth > this.maxWidth) {
                this.maxWidth = textWidth;
            }
        }

    }

    /**
     * ed is the outline mode for segments without colour markup, and nx is the mode for coloured
     * ones. darkMode makes plain drawString output use fillColor instead of the segment colour.
     */
    private void drawPage(Canvas2 g, int x, int y, int outlineColor, int fillColor, int ed, boolean darkMode, int nx) {
        GraphicsState graphicsState = g.getFont();
        g.setFont(this.font);
        // Page p covers rows linesPerPage*p up to the next page's first row, clipped to the row
        // count. Example: 5 per page on page 2 of 12 rows draws rows 10 and 11.
        int i = this.linesPerPage * this.currentPage;
        int j = i + this.linesPerPage;
        if (j > this.colors.length) {
            j = this.colors.length;
        }

        // k is the pen x. It advances by each segment's width and resets to x at every new row.
        int k = x;

        for (int yy = y; i < j; ++i) {
            for (int l = 0; l < this.colors[i].length; ++l) {
                int ac = this.colors[i][l];
                String s = this.lines[i][l];
                String s2 = this.tags[i][l];

                // "#NN" segments are drawn as emotion images
                if (s.startsWith("#") && s.length() == 3) {
                    try {
                        // If the two characters are not digits, or the index has no image, the
                        // exception is swallowed and the segment is drawn as ordinary text below.
                        int face = Integer.parseInt(String.valueOf(s.substring(1)));
                        g.drawImage(ChatPanel.emotionImages[face], k - 2, (lineHeight >> 1) + yy, 6);
                        k += this.font.stringWidth("    ");
                        continue;
                    } catch (Exception ex) {
                    }
                }

                // Segments without colour markup are drawn in outlineColor.
                if (ac == -1) {
                    if (ed != UiPainter.modeDisabled) {
                        UiPainter.drawOutlinedText(g, s, k, yy, outlineColor, fillColor, 20, ed);
                    } else {
                        g.setColor(outlineColor);
                        g.drawString(s, k, yy, 20);
                    }

                    // The underline sits 3 px above the bottom of the row and spans exactly the
                    // segment's width.
                    if (!this.highlight.equals("") && this.highlight.equals(s2)) {
                        g.setColor(outlineColor);
                        g.drawLine(k, this.lineHeight + yy - 3, this.font.stringWidth(s) + k, this.lineHeight + yy - 3);
                    }

                    k += this.font.stringWidth(s);
                } else {
                    // Only the plain drawString path uses this colour; outlined drawing passes its
                    // own colours.
                    if (darkMode) {
                        g.setColor(fillColor);
                    } else {
                        g.setColor(ac);
                    }

                    if (nx != UiPainter.modeDisabled) {
                        // Outline modes greater than modeDefault are clamped to modeDefault for
                        // coloured segments.
                        UiPainter.drawOutlinedText(g, s, k, yy, ac, fillColor, 20, nx > UiPainter.modeDefault ? UiPainter.modeDefault : nx);
                    } else if (ed != UiPainter.modeDisabled) {
                        UiPainter.drawOutlinedText(g, s, k, yy, outlineColor, fillColor, 20, ed);
                    } else {
                        g.drawString(s, k, yy, 20);
                    }

                    if (!this.highlight.equals("") && this.highlight.equals(s2)) {
                        g.setColor(ac);
                        g.drawLine(k, this.lineHeight + yy - 3, this.font.stringWidth(s) + k, this.lineHeight + yy - 3);
                    }

                    k += this.font.stringWidth(s);
                }
            }

            yy += this.lineHeight;
            k = x;
        }

        // Restores the caller's font, which was swapped out at the start.
        g.setFont(graphicsState);
    }

    // Splits the text into wrapped lines of segments. Markup: "<i...>" starts a tagged
    // segment, "<c...>" sets a hex color, "</..>" ends it, "#NN" inserts an emotion.
    private void parseMarkup(String markupText, int maxWidth) {
        // Null is treated as empty text, which produces zero rows.
        if (markupText == null) {
            markupText = "";
        }

        int textLength = markupText.length();
        // All four maps are keyed by row index. The first three hold Vectors filled in lockstep,
        // one entry per segment, so position idx refers to the same segment in each. widthMap
        // holds each row's measured width.
        Hashtable colorMap = new Hashtable();
        Hashtable lineMap = new Hashtable();
        Hashtable tagMap = new Hashtable();
        Hashtable widthMap = new Hashtable();
        // i is the current row and j the scan position. ic is the active colour (-1 for none),
        // tmpTag the active tag, segStart the start of pending text, and spaceSize the width used
        // on the row so far.
        int i = 0;
        int j = 0;
        int ic = -1;
        String tmpTag = "";
        int segStart = 0;
        int spaceSize = 0;

        while (j < textLength) {
            int charWidth = this.font.charWidth(markupText.charAt(j));
            // A newline flushes the pending text, dropping a preceding '\r', and always starts a
            // new row. Blank lines therefore become rows with no segments.
            if (markupText.charAt(j) == '\n') {
                String tempLine;
                if (j > 0 && markupText.charAt(j - 1) == '\r') {
                    tempLine = markupText.substring(segStart, j - 1);
                } else {
                    tempLine = markupText.substring(segStart, j);
                }

                if (!tempLine.equals("")) {
                    addIntEntry(colorMap, i, ic);
                    addStringEntry(lineMap, i, tempLine);
                    addStringEntry(tagMap, i, tmpTag);
                }

                segStart = j + 1;
                widthMap.put(new Integer(i), new Integer(spaceSize));
                spaceSize = 0;
                ++i;
            } else if (markupText.charAt(j) == '<') {
                // Each branch reads up to the next '>' and needs it to exist, or charAt throws. A
                // '<' followed by any other character stays in the text but adds no width.
                if (markupText.charAt(j + 1) == 'i') {
                    String tempLine = markupText.substring(segStart, j);
                    if (!tempLine.equals("")) {
                        addIntEntry(colorMap, i, ic);
                        addStringEntry(lineMap, i, tempLine);
                        addStringEntry(tagMap, i, tmpTag);
                    }

                    int temCount = j + 2;

                    for (tmpTag = ""; markupText.charAt(temCount) != '>'; ++temCount) {
                        tmpTag = tmpTag + markupText.charAt(temCount);
                    }

                    j = temCount + 1;
                    // Example: "<i3:go>" sets the colour to outlineColorAt(3) and keeps the whole
                    // "3:go" as the tag matched by highlight. A tag without a colon keeps the
                    // current colour.
                    int colonIndex = tmpTag.indexOf(":");
                    if (colonIndex != -1) {
                        ic = UiPainter.outlineColorAt(Integer.parseInt(tmpTag.substring(0, colonIndex)));
                        segStart = j;
                    } else {
                        segStart = j;
                    }
                    continue;
                }

                if (markupText.charAt(j + 1) == 'c') {
                    String tempLine = markupText.substring(segStart, j);
                    if (!tempLine.equals("")) {
                        addIntEntry(colorMap, i, ic);
                        addStringEntry(lineMap, i, tempLine);
                        addStringEntry(tagMap, i, tmpTag);
                    }

                    int temCount = j + 2;

                    String rgbHex;
                    for (rgbHex = ""; markupText.charAt(temCount) != '>'; ++temCount) {
                        rgbHex = rgbHex + markupText.charAt(temCount);
                    }

                    j = temCount + 1;
                    // Only the last six hex digits are kept. For example "<cFF00FF00>" keeps
                    // "00FF00", which is 0x00FF00.
                    if (rgbHex.length() > 6) {
                        rgbHex = rgbHex.substring(rgbHex.length() - 6);
                    }

                    // Text that is not hex throws NumberFormatException out of the constructor.
                    ic = new Integer(Integer.parseInt(rgbHex, 16));
                    segStart = j;
                    continue;
                }

                // A closing tag always skips exactly four characters, as in "</c>", then clears
                // both the colour and the tag.
                if (markupText.charAt(j + 1) == '/') {
                    String s3 = markupText.substring(segStart, j);
                    if (!s3.equals("")) {
                        addIntEntry(colorMap, i, ic);
                        addStringEntry(lineMap, i, s3);
                        addStringEntry(tagMap, i, tmpTag);
                    }

                    j += 4;
                    tmpTag = "";
                    ic = -1;
                    segStart = j;
                    continue;
                }
            } else {
                // A '#' followed by two characters that parse as an integer is an emotion. It
                // becomes its own segment with an empty tag and takes 14 px.
                if (markupText.charAt(j) == '#' && markupText.length() > j + 2) {
                    String temCount = markupText.substring(j + 1, j + 3);

                    try {
                        Integer.parseInt(String.valueOf(temCount));
                        charWidth = 14;
                        String temTagg = markupText.substring(segStart, j);
                        if (!temTagg.equals("")) {
                            addIntEntry(colorMap, i, ic);
                            addStringEntry(lineMap, i, temTagg);
                            addStringEntry(tagMap, i, tmpTag);
                        }

                        segStart = j + 3;
                        // Wrapping happens only when the row already has content, so an item wider
                        // than maxWidth still gets a row of its own. Example: with maxWidth 100
                        // and 90 used, an emotion needs 104, so a new row starts at 14.
                        if (spaceSize != 0 && spaceSize + 14 > maxWidth) {
                            widthMap.put(new Integer(i), new Integer(spaceSize));
                            spaceSize = 14;
                            ++i;
                        } else {
                            spaceSize += 14;
                        }

                        addIntEntry(colorMap, i, ic);
                        addStringEntry(lineMap, i, "#" + temCount);
                        addStringEntry(tagMap, i, "");
                        j += 3;
                        continue;
                    } catch (NumberFormatException ex) {
                        // not an emotion code, measured as an ordinary character
                    }
                }

                // Wrapping breaks at any character, not at word boundaries. Example: with maxWidth
                // 100, 95 used and an 8 px character, the text so far is flushed and the new row
                // starts at 8.
                if (spaceSize != 0 && spaceSize + charWidth > maxWidth) {
                    String s3 = markupText.substring(segStart, j);
                    if (!s3.equals("")) {
                        addIntEntry(colorMap, i, ic);
                        addStringEntry(lineMap, i, s3);
                        addStringEntry(tagMap, i, tmpTag);
                    }

                    widthMap.put(new Integer(i), new Integer(spaceSize));
                    spaceSize = charWidth;
                    ++i;
                    segStart = j;
                } else {
                    spaceSize += charWidth;
                }
            }

            ++j;
        }

        // Text ending in a newline leaves spaceSize at 0, so no empty trailing row is added.
        if (spaceSize > 0) {
            widthMap.put(new Integer(i), new Integer(spaceSize));
            String temp = markupText.substring(segStart);
            addIntEntry(colorMap, i, ic);
            addStringEntry(lineMap, i, temp);
            addStringEntry(tagMap, i, tmpTag);
        }

        // The arrays are sized up to the last line that received entries.
        int lineCount = 0;
        for (int k = 0; k <= i; ++k) {
            if (colorMap.containsKey(new Integer(k))) {
                lineCount = k + 1;
            }
        }
        // Example: "a\n\n" ends on row index 2, but only row 0 has segments, so one row is kept.
        this.colors = new int[lineCount][];
        this.lines = new String[lineCount][];
        this.tags = new String[lineCount][];
        // There is one slot per row whose width was recorded. Rows without segments keep a width
        // of 0.
        this.lineWidths = new int[widthMap.size()];

        for (int k = 0; k <= i && k < this.colors.length; ++k) {
            Vector colorList = (Vector) colorMap.get(new Integer(k));
            Vector lineList = (Vector) lineMap.get(new Integer(k));
            Vector tagList = (Vector) tagMap.get(new Integer(k));
            if (colorList == null) {
                this.colors[k] = new int[0];
                this.lines[k] = new String[0];
                this.tags[k] = new String[0];
            } else {
                this.lineWidths[k] = (Integer) widthMap.get(k);
                this.colors[k] = new int[colorList.size()];
                this.lines[k] = new String[colorList.size()];
                this.tags[k] = new String[colorList.size()];

                for (int idx = 0; idx < colorList.size(); ++idx) {
                    this.colors[k][idx] = (Integer) colorList.elementAt(idx);
                    this.lines[k][idx] = (String) lineList.elementAt(idx);
                    this.tags[k][idx] = (String) tagList.elementAt(idx);
                }
            }
        }

    }

    /**
     * Appends to the row's Vector, creating it on first use. Callers always pair this with two
     * addStringEntry calls so the three lists stay the same length.
     */
    private static void addIntEntry(Hashtable map, int index, int value) {
        Vector list = (Vector) map.get(new Integer(index));
        if (list == null) {
            list = new Vector();
            map.put(new Integer(index), list);
        }

        list.addElement(new Integer(value));
    }

    private static void addStringEntry(Hashtable map, int index, String value) {
        Vector list = (Vector) map.get(new Integer(index));
        if (list == null) {
            list = new Vector();
            map.put(new Integer(index), list);
        }

        list.addElement(value);
    }

    /**
     * Covers every row on all pages, not just the current page.
     */
    public final int getContentHeight() {
        return this.lines.length * this.lineHeight;
    }

    public final int getHeight() {
        return this.getContentHeight();
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * First draws a black shadow pass one pixel down and to the right using darkMode, then the
     * text in a fixed colour on top.
     */
    public final void draw(Canvas2 g, int xx, int yy) {
        drawPage(g, xx + 1, yy + 1, 0, 0, UiPainter.modeDisabled, true, UiPainter.modeDisabled);
        drawPage(g, xx, yy, 11990783, 11990783, UiPainter.modeDisabled, false, UiPainter.modeDisabled);
    }

    public final void draw(Canvas2 g, int xx, int yy, int color) {
        drawPage(g, xx, yy, color, 0, UiPainter.modeDisabled, false, UiPainter.modeDisabled);
    }

    /**
     * Segments without colour markup use modeAuto and coloured ones use modeHover.
     */
    public final void draw(Canvas2 g, int xx, int yy, int normalOutlineColor, int hoverOutlineColor) {
        drawPage(g, xx, yy, normalOutlineColor, hoverOutlineColor, UiPainter.modeAuto, false, UiPainter.modeHover);
    }

    public final void draw(Canvas2 g, int xx, int yy, int color, int hoverOutlineColor, int outlineMode) {
        drawPage(g, xx, yy, color, hoverOutlineColor, outlineMode, false, outlineMode);
    }

    public final int getLineCount() {
        return this.lines.length;
    }

    /**
     * Prefers the widths measured while parsing and falls back to paginate's value when none were
     * recorded.
     */
    public final int getMaxLineWidth() {
        if (this.lineWidths != null && this.lineWidths.length > 0) {
            int maxWidth = 0;

            for (int i = 0; i < this.lineWidths.length; ++i) {
                if (maxWidth < this.lineWidths[i]) {
                    maxWidth = this.lineWidths[i];
                }
            }

            return maxWidth;
        } else {
            return this.maxWidth;
        }
    }

    /**
     * Returns the wrap width passed to the constructor, not a measured width.
     */
    public final int getWidth() {
        return this.width;
    }
}
