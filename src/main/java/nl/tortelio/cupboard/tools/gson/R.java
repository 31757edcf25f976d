package nl.tortelio.cupboard.tools.gson;

public final class R {
}
