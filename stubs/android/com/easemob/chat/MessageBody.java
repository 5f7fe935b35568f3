package com.easemob.chat;

/** Part of the EaseMob chat SDK stand-in: the content of a message. */
public abstract class MessageBody {
}
