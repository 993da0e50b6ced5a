package com.cyvotia.inapp

/** Handles the logic of polling for IAMs. */
interface InappManager {
  /**
   * Start polling
   */
  fun enable()

  /**
   * Stop the polling process
   */
  fun disable()
}
