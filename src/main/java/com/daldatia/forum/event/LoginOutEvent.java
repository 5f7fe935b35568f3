package com.daldatia.forum.event;

/**
 * The user signed out.
 */
public class LoginOutEvent {
}
