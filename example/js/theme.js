var themeLoaded = true;
