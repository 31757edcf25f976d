package nl.littlerobots.cupboard.tools.gson;

public final class R {
}
