package com.ixbetra.produccion

class Produccion : android.app.Activity()
