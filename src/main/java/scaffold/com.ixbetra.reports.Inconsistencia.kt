package com.ixbetra.reports

class Inconsistencia : android.app.Activity()
