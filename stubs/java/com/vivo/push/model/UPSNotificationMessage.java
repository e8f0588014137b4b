/*
 * Stand-in for vivo push (com.vivo.push): a notification the push service showed.
 */
package com.vivo.push.model;

/**
 * Carries no data, unlike vivo's message with its title and content.
 */
public class UPSNotificationMessage {
}
