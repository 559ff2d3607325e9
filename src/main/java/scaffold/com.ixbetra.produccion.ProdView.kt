package com.ixbetra.produccion

class ProdView : android.app.Activity()
