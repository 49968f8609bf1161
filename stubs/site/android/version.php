{"update":"false","deac":"","url":""}
