package com.cyvotia.inapp

interface FilterType
