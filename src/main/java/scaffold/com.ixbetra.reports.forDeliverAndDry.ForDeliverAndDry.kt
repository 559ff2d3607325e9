package com.ixbetra.reports.forDeliverAndDry

class ForDeliverAndDry : android.app.Activity()
