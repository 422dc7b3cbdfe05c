/*
 * Holds one chat entry's sender, text and timestamp as package-visible fields.
 */
package com.dalraro.frenzy;

public class ChatMessage {
    String sender, message, timestamp;

    public ChatMessage(String sender, String message, String timestamp) {
        this.sender = sender;
        this.message = message;
        this.timestamp = timestamp;
    }
}
