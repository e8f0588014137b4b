/*
 * Stand-in for OPPO push (com.heytap.mcssdk): the result of a push command.
 */
package com.heytap.mcssdk.mode;

public class CommandMessage {
}
