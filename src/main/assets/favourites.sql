CREATE TABLE favourite (videoid TEXT PRIMARY KEY, videotitle TEXT, videoduration TEXT)
