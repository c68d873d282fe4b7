/*
 * Stand-in for the phone's SMS API (JSR-120, javax.wireless.messaging), which no registry serves.
 * Only the members this app calls.
 */
package javax.wireless.messaging;

/**
 * Empty here, whereas JSR-120's Message declares getAddress, setAddress and getTimestamp.
 */
public interface Message {
}
