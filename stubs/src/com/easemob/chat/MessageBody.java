// Stand-in for the Easemob chat SDK MessageBody (outside library, not served): body of an EMMessage.
package com.easemob.chat;

public abstract class MessageBody {
}
