package com.ixbetra

class Reproduccion : android.app.Activity()
