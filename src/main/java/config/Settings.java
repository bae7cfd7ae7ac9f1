package config;

/**
 * Settings that AppConfig holds for the app.
 */
public class Settings {
}
