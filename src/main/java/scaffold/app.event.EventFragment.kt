package app.event

class EventFragment : androidx.fragment.app.Fragment()
