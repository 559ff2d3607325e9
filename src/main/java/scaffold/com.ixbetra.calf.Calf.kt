package com.ixbetra.calf

class Calf : android.app.Activity()
