package com.hp.impulse.sprocket.model.network
