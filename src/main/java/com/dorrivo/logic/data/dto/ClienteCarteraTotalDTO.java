/*
 * Getter-only view of a client's overall balances; names use underscores and every figure except
 * the id is a String.
 */
package com.dorrivo.logic.data.dto;

public interface ClienteCarteraTotalDTO {
    Long getId_cliente();

    String getCodigo_cliente();

    String getNombre_cliente();

    String getMax_dias_vencimiento();

    String getSaldo_total();

    String getSaldo_vencido_total();

    String getCartera();

    String getNombre_usuario_empleado();
}
