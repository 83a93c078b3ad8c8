/*
 * Handles the close button of the experience-book screen: types 32768 and 32769 swap the pressed
 * and normal close icons, and type 3 plays a click and switches to scene 1.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ExitButtonListener
    implements EventListener
{
    final ExpBookScreen screen;

    ExitButtonListener(ExpBookScreen screen1, Button2 button2)
    {
        screen = screen1;
        button = button2;
    }

    @Override
    public boolean onEvent(UiEvent uievent)
    {
        switch(uievent.type)
        {
        default:
            break;

        case 32768: 
            button.setImage(screen.closeIconPressed);
            break;
            
        case 32769: 
            button.setImage(screen.closeIcon);
            break;
            
        case 3:
            SoundManager.getInstance().playSound(R.raw.click1, 0);
            ExpBookScreen.gotoScene(1);
            break;
        }
        // Returns false for every event, including the one that changes scene.
        return false;
    }

    private final Button2 button;
}
