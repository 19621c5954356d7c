/*
 * JPA entity for the "facturas" table, where each row holds one instalment of an invoice: its
 * number, instalment number, balance, issue and due dates, days overdue and overdue balance. Each
 * row links to one Cliente through the non-null id_cliente column. @JsonProperty gives the JSON
 * names, which differ from the field names for the instalment number ("n_Cuota") and the invoice
 * number ("factura"). Both dates travel as text in the "MM/dd/yyyy HH:mm:ss" pattern.
 */
package com.dorrivo.logic.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import lombok.Data;

import java.util.Date;

@Data
@Entity
@Table(name = "facturas")
public class Factura {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id_factura")
    private Long id;

    /**
     * The column is not declared unique, so several rows can carry the same invoice number and
     * differ by numeroCuota.
     */
    @JsonProperty("factura")
    @Column(name = "numero_factura", nullable = false)
    private String numeroFactura;

    @JsonProperty("n_Cuota")
    @Column(name = "numero_cuota", nullable = false)
    private Integer numeroCuota;

    @JsonProperty("saldo")
    @Column(name = "saldo", nullable = false)
    private Double saldo;

    /**
     * Jackson reads and writes this value in the America/Guayaquil time zone whatever the server's
     * default zone is. A string that does not match the pattern fails deserialization.
     */
    @JsonProperty("fechaEmision")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "MM/dd/yyyy HH:mm:ss", timezone = "America/Guayaquil")
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "fecha_emision", nullable = false)
    private Date fechaEmision;

    @JsonProperty("fechaVencimiento")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "MM/dd/yyyy HH:mm:ss", timezone = "America/Guayaquil")
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "fecha_vencimiento", nullable = false)
    private Date fechaVencimiento;

    /**
     * The days overdue are kept as text, not as a number.
     */
    @JsonProperty("diasVencimiento")
    @Column(name = "dias_vencimiento", nullable = false)
    private String diasVencimiento;

    @JsonProperty("saldovencido")
    @Column(name = "saldo_vencido", nullable = false)
    private Double saldoVencido;

    /**
     * JSON never carries the client, so an invoice built from a request has a null client. It must
     * be set before saving, since id_cliente is non-null.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "id_cliente", nullable = false)
    private Cliente cliente; // Relación con cliente

    // Constructor con todos los campos
    public Factura(final Long id, final String numeroFactura, final Integer numeroCuota, final Double saldo, final Date fechaEmision, final Date fechaVencimiento, final String diasVencimiento, final Double saldoVencido, final Cliente cliente) {
        // The constructor assigns each argument unchanged, with no checks.
        this.id = id;
        this.numeroFactura = numeroFactura;
        this.numeroCuota = numeroCuota;
        this.saldo = saldo;
        this.fechaEmision = fechaEmision;
        this.fechaVencimiento = fechaVencimiento;
        this.diasVencimiento = diasVencimiento;
        this.saldoVencido = saldoVencido;
        this.cliente = cliente;
    }

    // Constructor por defecto para Hibernate
    public Factura() {
    }
}
