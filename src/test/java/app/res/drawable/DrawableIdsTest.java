package app.res.drawable;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The images are looked up by name through DrawableIds, so aapt must give every drawable the id
 * that DrawableIds holds for it, and there must be no other drawable.
 */
public class DrawableIdsTest {
    @Test
    public void everyDrawableHasTheIdDrawableIdsGivesIt() throws Exception {
        Field[] names = DrawableIds.class.getFields();
        for (Field field : names) {
            assertEquals(field.getName(), field.getInt(null),
                    bgn.gogohero1004.dl.R.drawable.class.getField(field.getName()).getInt(null));
        }
        assertEquals(names.length, bgn.gogohero1004.dl.R.drawable.class.getFields().length);
    }
}
