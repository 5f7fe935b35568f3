package com.daldatia.forum.activity.Chat;

import com.daldatia.forum.activity.LoginActivity;

/**
 * The chat contacts screen. The contacts are not part of this code, so it shows its title, as the
 * sign-in screen does.
 */
public class ChatContactsActivity extends LoginActivity {
}
