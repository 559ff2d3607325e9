package com.ixbetra.animal

class Animal : android.app.Activity()
