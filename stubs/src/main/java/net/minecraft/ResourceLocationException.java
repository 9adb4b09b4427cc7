// Stand-in for Minecraft's ResourceLocationException: an id with invalid characters.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
