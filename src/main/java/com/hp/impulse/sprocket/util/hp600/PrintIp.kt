package com.hp.impulse.sprocket.util.hp600

/** The phone's address bytes the printer is claimed with before a print (see getIp). */
val ip: ByteArray
    get() = getIp()
