var themeLanguage = "de";
