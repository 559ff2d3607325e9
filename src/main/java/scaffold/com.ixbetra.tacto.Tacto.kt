package com.ixbetra.tacto

class Tacto : android.app.Activity()
