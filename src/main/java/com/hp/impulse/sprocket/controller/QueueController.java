package com.hp.impulse.sprocket.controller;

/**
 * Has no members.
 */
public class QueueController {
}
