package com.ixbetra

class BusquedaHBA : android.app.Activity()
