package com.ixbetra.history

class History : android.app.Activity()
