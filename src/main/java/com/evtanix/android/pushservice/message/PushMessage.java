/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.evtanix.android.pushservice.message;

public class PushMessage {
}
