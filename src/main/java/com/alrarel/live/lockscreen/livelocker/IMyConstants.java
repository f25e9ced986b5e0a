/*
 * Holds shared string constants: a keyguard name and intent action names for showing, hiding and
 * previewing the lock screen, screen-on and screen-off events, and enabling or disabling the
 * screen lock. Senders and receivers must use these exact values for the actions to match.
 */
package com.alrarel.live.lockscreen.livelocker;

public interface IMyConstants
{
   
        public final static String KEYGAURD_NAME = "LIVE_LOCK_KEYGAURD";
        public final static String ACTION_SHOW_LOCKSCREEN ="com.alrarel.live.lockscreen.LockerService.SHOW";
        public final static String ACTION_HIDE_SCREENLOCK ="com.alrarel.live.lockscreen.LockerService.HIDE";
        public final static String ACTION_SCREEN_ON = "com.alrarel.live.lockscreen.LockerService.SCREEN_ON";
        public final static String ACTION_SCREEN_OFF = "com.alrarel.live.lockscreen.LockerService.SCREEN_OFF";
        public final static String ACTION_PREVIEW_LOCKSCREEN = "com.alrarel.live.lockscreen.LockerService.PREVIEW";
        public final static String ACTION_SCREENLOCK_ENABLED = "com.alrarel.live.lockscreen.ScreenRecieverService.ENABLE";
        public final static String ACTION_SCREENLOCK_DISABLED = "com.alrarel.live.lockscreen.ScreenRecieverService.DISABLE";
      
    
}
