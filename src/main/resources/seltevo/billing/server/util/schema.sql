-- Module configurations: key=value lines, one active configuration per module (mid 0 holds the core settings).
CREATE TABLE module_config (
	id INTEGER PRIMARY KEY,
	mid INTEGER NOT NULL,
	active INTEGER NOT NULL,
	config VARCHAR(4000) NOT NULL
);
