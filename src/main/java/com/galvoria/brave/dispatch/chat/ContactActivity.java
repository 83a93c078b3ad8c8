package com.galvoria.brave.dispatch.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.galvoria.brave.dispatch.ValueStore;

/**
 * Lets the player pick a phone number from the address book for an invitation. The number is stored under
 * "contactMobile" in ValueStore, where the scripts read it; a cancelled pick stores nothing.
 */
public final class ContactActivity extends Activity {
    private static final int PICK_CONTACT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        this.startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Cursor cursor = this.getContentResolver().query(data.getData(),
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        ValueStore.putObject("contactMobile", cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        this.finish();
    }
}
