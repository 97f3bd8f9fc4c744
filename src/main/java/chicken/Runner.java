package chicken;

class Runner {
	// Used to track the valid Runner id.
	public static int idCounter = 0;
	// Runner id.
	public int id;
	// Whether the runner is active.
	public boolean active = true;

	// The drop in y on the next step once progress reaches the bound;
	// grows by one each step.
	public int step = 5;

	// Extra distance added to each forward step.
	public int speed = 0;
	public int progress;
	public int y;

	/**
	 * Constructor: New a runner with the specified parameters.
	 * 
	 * @param progress
	 * @param y
	 * @param active
	 * @param level
	 */
	public Runner(int progress, int y, boolean active, int level) {
		// Ids come from a shared counter, so each Runner made in one run gets a distinct id.
		this.id = idCounter++;
		this.active = active;
		this.progress = progress;
		this.y = y;
		this.speed = level;
	}

	/**
	 * The runner move one step forward, or drops once it has reached the bound,
	 * according the step length.
	 * 
	 * @return true when progress has reached the bound and y is above 130.
	 */
	public boolean advance() {
		// Progress can pass 147 by up to 5 + speed. From then on the gains run 5, 6, 7 and so on.
		// Starting at y 0, it takes 13 steps (143) to exceed 130.
		if (progress < 147) {
			progress += 6 + speed;
		} else {
			y += step;
			step += 1;
		}

		// Reach the bound.
		if (progress >= 147 && y > 130)
			return true;
		return false;
	}
}
