package com.valnovik.rideweather.coach;

/**
 * A hint shown once by {@link CoachService}. The id is the key that records it as shown.
 */
public class CoachHint {
	private final String id;
	private final String title;
	private final String text;

	public CoachHint(String id, String title, String text) {
		this.id = id;
		this.title = title;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
