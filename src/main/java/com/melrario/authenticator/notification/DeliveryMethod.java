package com.melrario.authenticator.notification;

/**
 * How a notification action delivers its intent.
 */
public enum DeliveryMethod {
    BROADCAST,
    START_ACTIVITY,
    START_SERVICE
}
